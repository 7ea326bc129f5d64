package com.quaravel.sara_anaiassistant.adapters

/**
 * Two tabs, matching the two positions ViewPagerAdapter creates.
 */
private const val NUM_TABS = 2
