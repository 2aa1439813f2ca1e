// A stand-in for the callback server that call method 4 (internet request) writes to, which can't be had here:
// it listens on loopback and prints each CALLBACK!<code>!<number>!<own number> request it receives.
// Start: java stubs/CallbackServer.java PORT, and set the server address 127.0.0.1 and port PORT in Settings.
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CallbackServer {
    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            while (true)
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    System.out.println(new String(in.readAllBytes()));
                }
        }
    }
}
