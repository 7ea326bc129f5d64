package com.quaravel.sara_anaiassistant.adapters

/**
 * Two tabs, matching the two positions ViewPagerAdapter creates.
 */
const val NUM_TABS = 2
