/*
 * Stand-in for the school portal's SOAP service (a server that can't be had here). It listens on
 * 127.0.0.1 and answers the app's three SOAP methods: "ED" runs the named procedure on its own
 * embedded H2 database, "IS" and "ISE" store an uploaded file and answer its path.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class PortalServer {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final Procedures procedures;
    private final File uploads;

    /**
     * Starts on the given port of 127.0.0.1 (0 takes a free one) with a fresh database.
     */
    public PortalServer(int port) throws Exception {
        procedures = new Procedures();
        uploads = Files.createTempDirectory("portal-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/aService.asmx", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Procedures procedures() {
        return procedures;
    }

    /** The folder that uploaded files are stored in. */
    public File uploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = "";
        int status = 200;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            Element call = readCall(in);
            method = call.getLocalName();
            body = answer(method, call(method, arguments(call)));
        } catch (Exception ex) {
            status = 500;
            body = fault(ex.toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String call(String method, Map<String, String> args) throws Exception {
        switch (method) {
            case "ED":
                return procedures.run(args.get("Qe"), Procedures.parameters(args.get("Ob")));
            case "IS":
                return store(args.get("IP"), args.get("Id"), ".jpg");
            case "ISE":
                return store(args.get("IP"), args.get("Id"), args.get("ext"));
            default:
                throw new IllegalArgumentException("Unknown method " + method);
        }
    }

    /**
     * Stores the decoded file under uploads and answers its path relative to the portal's root.
     */
    private String store(String base64, String id, String ext) throws IOException {
        byte[] bytes = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
        String name = id.replaceAll("[^A-Za-z0-9_-]", "") + (ext == null ? "" : ext.replaceAll("[^A-Za-z0-9.]", ""));
        Files.write(new File(uploads, name).toPath(), bytes);
        return "/Uploads/" + name;
    }

    private static Element readCall(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
        Element call = firstElement(body);
        if (call == null) {
            throw new IllegalArgumentException("No method in the SOAP body");
        }
        return call;
    }

    private static Map<String, String> arguments(Element call) {
        Map<String, String> args = new LinkedHashMap<>();
        for (Node node = call.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                args.put(node.getLocalName(), node.getTextContent());
            }
        }
        return args;
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String answer(String method, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://namespace.example/\"><" + method + "Result>"
                + escape(result) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
    }

    private static String fault(String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Runs the stand-in until the process is stopped: port from the first argument or the
     * system property portal.port (default 8080).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("portal.port", 8080);
        PortalServer portal = new PortalServer(port);
        System.out.println("Portal stand-in listening at " + portal.url() + "/aService.asmx");
    }
}
