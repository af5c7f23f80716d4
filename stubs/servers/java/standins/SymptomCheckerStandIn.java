/*
 * Stand-in for the symptom checker service that SymptomsCheckerClient calls. It answers the age
 * groups, regions and pregnancy statuses from the XML files under symptoms/, and does the
 * diagnosis search over the table symptoms/diagnoses.tsv: the asked symptoms are matched against
 * each diagnosis's symptoms, diagnoses of the other sex are left out, and the rest are ranked by
 * the number of symptoms that match. Each diagnosis's knowledge window is a small page served
 * here. Requests are read from the raw request line up to its last " HTTP/", and the query's
 * values are URL decoded.
 */
package standins;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SymptomCheckerStandIn {

    // Columns of diagnoses.tsv
    private static final int ID = 0, NAME = 1, SEX = 2, RED_FLAG = 3, COMMON = 4, HEADING = 5, SYMPTOMS = 6;

    private final ServerSocket serverSocket;
    private final List<String[]> diagnoses = new ArrayList<>();

    private SymptomCheckerStandIn() throws IOException {
        for (String line : read("diagnoses.tsv").split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) {
                diagnoses.add(line.split("\t"));
            }
        }
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "symptom-checker-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public static SymptomCheckerStandIn start() throws IOException {
        return new SymptomCheckerStandIn();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/";
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                answer(socket);
            } catch (Exception e) {
                // The socket was closed by stop(), or a client went away: go on with the next one.
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        String header;
        while ((header = in.readLine()) != null && !header.isEmpty()) {
            // The app's POSTs carry no body, so the headers are all there is to read.
        }
        String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(" HTTP/"));
        String path = target.split("\\?", 2)[0];
        Map<String, String> query = new HashMap<>();
        if (target.contains("?")) {
            for (String pair : target.substring(target.indexOf('?') + 1).split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }

        String status = "200 OK", type = "text/xml; charset=utf-8", body;
        if (path.equals("/suggest_diagnoses_advanced/get_service_age_groups")) {
            body = read("age_groups.xml");
        } else if (path.equals("/suggest_diagnoses_advanced/get_service_regions")) {
            body = read("regions.xml");
        } else if (path.equals("/suggest_diagnoses_advanced/get_service_pregnancies")) {
            body = read("pregnancies.xml");
        } else if (path.equals("/private/emr_diagnosis.jsp")) {
            body = search(query.getOrDefault("sex", ""), query.getOrDefault("querytext", ""));
        } else if (path.startsWith("/knowledge_window/") && find(path.substring(18)) != null) {
            String[] diagnosis = find(path.substring(18));
            type = "text/html; charset=utf-8";
            body = "<html><body><h1>" + diagnosis[NAME] + "</h1><p>" + diagnosis[HEADING] + "</p><p>Symptoms: "
                    + diagnosis[SYMPTOMS].replace(",", ", ") + "</p></body></html>";
        } else {
            status = "404 Not Found";
            body = "";
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** sex is "m" or "f"; querytext is the symptoms joined by commas. */
    private String search(String sex, String queryText) {
        List<String> asked = new ArrayList<>();
        for (String symptom : queryText.split(",")) {
            asked.add(symptom.trim().toLowerCase(Locale.ROOT));
        }
        List<String[]> found = new ArrayList<>();
        Map<String[], Integer> matches = new HashMap<>();
        for (String[] diagnosis : diagnoses) {
            if (!diagnosis[SEX].equals("b") && !diagnosis[SEX].equals(sex)) {
                continue;
            }
            List<String> symptoms = Arrays.asList(diagnosis[SYMPTOMS].split(","));
            int count = (int) asked.stream().filter(symptoms::contains).count();
            if (count > 0) {
                found.add(diagnosis);
                matches.put(diagnosis, count);
            }
        }
        // A stable sort: diagnoses with as many matches keep the table's order.
        found.sort((a, b) -> matches.get(b) - matches.get(a));

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Diagnosis_checklist>\n");
        for (String[] diagnosis : found) {
            xml.append("<diagnosis><diagnoses_id>").append(diagnosis[ID]).append("</diagnoses_id>")
                    .append("<diagnoses_name>").append(diagnosis[NAME]).append("</diagnoses_name>")
                    .append("<knowledge_window_url>").append(baseUrl()).append("knowledge_window/").append(diagnosis[ID]).append("</knowledge_window_url>")
                    .append("<gender>").append(diagnosis[SEX]).append("</gender>")
                    .append("<system_heading>").append(diagnosis[HEADING]).append("</system_heading>")
                    .append("<red_flag>").append(diagnosis[RED_FLAG]).append("</red_flag>")
                    .append("<common_diagnoses>").append(diagnosis[COMMON]).append("</common_diagnoses>")
                    .append("<weightage>").append(matches.get(diagnosis)).append("</weightage></diagnosis>\n");
        }
        return xml.append("</Diagnosis_checklist>\n").toString();
    }

    private String[] find(String id) {
        for (String[] diagnosis : diagnoses) {
            if (diagnosis[ID].equals(id)) {
                return diagnosis;
            }
        }
        return null;
    }

    private static String read(String name) throws IOException {
        try (InputStream in = SymptomCheckerStandIn.class.getResourceAsStream("/symptoms/" + name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
