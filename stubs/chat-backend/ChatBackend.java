// Stand-in for the chat backend behind https://chatbot.example/ and base_url (https://chat-backend.example/),
// which can't be had here. An HTTPS server on 127.0.0.1:443 (both names map there through /etc/hosts):
// GET /call=TEXT answers as the assistant, GET /call2=TEXT as the friend, each with
// {"data":[{"message":REPLY}],"status":1}. The request line is read here whole and its target
// percent-decoded.
// Run: java stubs/chat-backend/ChatBackend.java KEYSTORE.p12 (store password "changeit").
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ChatBackend {
    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        ServerSocket server = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("chat stand-in listening on 127.0.0.1:" + port);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    static void serve(Socket socket) {
        try (socket) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            while (!readLine(in).isEmpty()) { } // headers are not needed
            int status = 404;
            String body = "{\"status\":0}";
            int space = requestLine.indexOf(' ');
            int version = requestLine.lastIndexOf(" HTTP/");
            if (space > 0 && version > space) {
                String target = requestLine.substring(space + 1, version);
                if (!requestLine.startsWith("GET ")) {
                    status = 405;
                } else if (target.startsWith("/call2=")) {
                    status = 200;
                    body = answer(reply(decode(target.substring(7)), false));
                } else if (target.startsWith("/call=")) {
                    status = 200;
                    body = answer(reply(decode(target.substring(6)), true));
                }
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            System.err.println("chat stand-in: " + e);
        }
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    static String decode(String text) {
        return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8).trim();
    }

    /** The assistant answers to the point, the friend chats; both answer from what was said. */
    static String reply(String text, boolean assistant) {
        String lower = text.toLowerCase();
        int words = text.isEmpty() ? 0 : text.split("\\s+").length;
        boolean greeting = lower.matches("(hi|hello|hey)\\b.*");
        if (assistant) {
            if (greeting) return "Hello, I am Sara. How can I help you?";
            if (text.endsWith("?") || lower.matches("(what|who|how|why|when|where)\\b.*"))
                return "Sara: let me answer your question '" + text + "'.";
            return "Sara: noted '" + text + "' (" + words + " words).";
        }
        if (greeting) return "Hey! Ana here, good to see you.";
        if (text.endsWith("?")) return "Ana: good question! What do you think about '" + text + "'?";
        return "Ana: tell me more about '" + text + "'.";
    }

    static String answer(String reply) {
        String escaped = reply.replace("\\", "\\\\").replace("\"", "\\\"");
        return "{\"data\":[{\"message\":\"" + escaped + "\"}],\"status\":1}";
    }
}
