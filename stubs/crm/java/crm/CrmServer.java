// Stand-in for the CRM web service (stubs/): an in-process HTTP server answering /Services.aspx?MethodName=...
// from in-memory state loaded from /crm-seed.json; every answer is computed from that state and the calls made.
package crm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CrmServer {
    private static final String[] REPORT_KEYS = {"OperatingHours", "TypeofService", "Description", "Observation",
            "ActionTaken", "TechFeed", "ClientFeed", "lowidlerrpm", "highidlerpm", "fullloadrpm", "lubeoilpressure",
            "watertemp", "lubeoiltemp", "batteryvoltage", "smokelevel", "amperes", "volts", "frequency", "powerfactor",
            "kw", "csi", "mobservation", "maction"};

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Random random = new SecureRandom();
    private final List<String> outbox = new ArrayList<String>();
    private JsonObject state;

    /** A status code plus JSON body. */
    private static final class Reply {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) { this.code = code; this.body = body; }
    }

    private CrmServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
    }

    public static CrmServer start(int port) {
        JsonObject seed = loadSeed();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            CrmServer server = new CrmServer(http, executor);
            server.state = seed;
            http.createContext("/Services.aspx", server::handle);
            http.setExecutor(executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start CRM stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized void reset() {
        state = loadSeed();
        outbox.clear();
    }

    private static JsonObject loadSeed() {
        InputStream in = CrmServer.class.getResourceAsStream("/crm-seed.json");
        if (in == null) {
            throw new IllegalStateException("crm-seed.json not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read crm-seed.json", e);
        }
    }

    public synchronized List<String> outbox() {
        return new ArrayList<String>(outbox);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = new HashMap<String, String>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            reply = dispatch(p(params, "MethodName"), params);
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private static void parseQuery(String raw, Map<String, String> params) throws IOException {
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
    }

    // ---- methods ----

    private synchronized Reply dispatch(String method, Map<String, String> p) {
        switch (method) {
            case "InsertCustomer": {
                List<JsonObject> accounts = matching("customers", "LoginMobile", p(p, "CustomerName"));
                accounts.retainAll(matching("customers", "Password", p(p, "MobileNo1")));
                JsonArray list = picks(accounts, "CustomerId", "CustomerName");
                return list.size() == 0 ? error(401, "invalid login") : ok(wrap("CustomerInfo", list));
            }
            case "SendMessageToAdmin":
                state.getAsJsonArray("helpRequests").add(obj("id", nextId("helpRequests", "id"),
                        "phoneNumber", p(p, "PhoneNumber"), "dateCreated", today()));
                return status(true);
            case "GetClientsHelp":
                return ok(wrap("Details", all("helpRequests", "id", "phoneNumber", "dateCreated")));
            case "DeleteClientsHelp": {
                JsonObject help = find("helpRequests", "id", p(p, "Id"));
                return status(help != null && state.getAsJsonArray("helpRequests").remove(help));
            }
            case "ValidateTechnician": {
                JsonObject info = obj("Result", "false", "Type", "", "Name", "");
                for (JsonObject t : matching("technicians", "Mobile", p(p, "Password"))) {
                    if (s(t, "UserName").equalsIgnoreCase(p(p, "Username"))) {
                        info = obj("Result", "true", "Type", s(t, "Type"), "Name", s(t, "TechName"));
                    }
                }
                return ok(wrap("TechnicianInfo", one(info)));
            }
            case "GetTechnicianInfo": {
                JsonArray list = new JsonArray();
                for (JsonObject t : matching("technicians", "Mobile", p(p, "Mobile"))) {
                    list.add(obj("EmpId", s(t, "TechID"), "Name", s(t, "TechName")));
                }
                return ok(wrap("TechnicianInfo", list));
            }
            case "GetCustomers":
                return ok(wrap("CustomerInfo", all("customers", "CustomerId", "CustomerName")));
            case "GetCustomerMachineList":
                return ok(wrap("MachineInfo", picks(matching("machines", "CustomerId", p(p, "CustomerId")),
                        "MachineId", "MachineInfo")));
            case "GetParts":
                return ok(wrap("Parts", all("parts", "Description")));
            case "GetMaterials":
                return ok(wrap("MaterialDetails", all("materials", "MatCode", "Description")));
            case "GetMasterServices":
                return ok(wrap("MasterServices", all("services", "ServiceCode", "Description")));
            case "GetAllTechnicians":
                return ok(wrap("Technicians", picks(matching("technicians", "Type", "Technician"), "TechID", "TechName")));
            case "InsertJobCustomer":
                return insertJob(p);
            case "AllocateJobToTechnician": {
                JsonObject job = job(p(p, "JobId"));
                return update(isState(job, "open", "allocated") && isTechnician(p(p, "TechId")), job,
                        "TechId", p(p, "TechId"), "State", "allocated");
            }
            case "AllocateJobToAnotherTechnician": {
                JsonObject job = job(p(p, "JobId"));
                return update(isState(job, "allocated", "inprogress") && isTechnician(p(p, "TechId")), job,
                        "TechId", p(p, "TechId"));
            }
            case "AdminGetAllOpenJobs":
                return ok(wrap("OpenJobs", rows("open", null)));
            case "AdminGetAllAllocatedJobs":
                return ok(wrap("AllocatedJobs", rows("allocated", null)));
            case "GetJobList":
                return ok(wrap("InProgressJobs", rows("inprogress", null)));
            case "GetAllCompletedJobs":
                return ok(wrap("CompletedJobs", rows("completed", null)));
            case "GetTechnicianJobInfo": {
                String techId = p(p, "Id");
                JsonObject body = wrap("AllocatedJobs", rows("allocated", techId));
                body.add("InProgressJobs", rows("inprogress", techId));
                body.add("CompletedJobs", rows("completed", techId));
                return ok(body);
            }
            case "UpdateJobStatus": {
                JsonObject job = job(p(p, "JobId"));
                return update("2".equals(p(p, "Status")) && isState(job, "allocated"), job, "State", "inprogress");
            }
            case "UpdateJobStatusNew": {
                JsonObject job = job(p(p, "JobId"));
                return update("99".equals(p(p, "Status")) && isState(job, "completed"), job, "State", "closed");
            }
            case "GetMachineSnoMNo": {
                JsonObject machine = find("machines", "MachineId", s(job(p(p, "jobid")), "MachineId"));
                return ok(wrap("MachineDetails", one(machine == null ? null : pick(machine, "SerialNum", "ModelName"))));
            }
            case "JobStatusTrack":
                return jobStatusTrack(p);
            case "UpdateFieldPerson": {
                JsonObject job = job(p(p, "JobId"));
                if (job == null || !job.has("PendingReport")) {
                    return status(false);
                }
                job.addProperty("FieldPersonName", p(p, "Name"));
                job.addProperty("FieldPersonMobile", p(p, "MobileNumber"));
                sendOtp(job);
                return status(true);
            }
            case "RegenerateOTP": {
                JsonObject job = job(p(p, "Jobid"));
                if (job == null || !job.has("PendingReport") || s(job, "FieldPersonMobile").isEmpty()) {
                    return status(false);
                }
                sendOtp(job);
                return status(true);
            }
            case "VerifyOTP":
                return verifyOtp(p);
            case "GetJobInfo": {
                JsonObject job = job(p(p, "JobId"));
                JsonObject info = job == null ? null : row(job);
                if (job != null) {
                    info.addProperty("ComplaintDetails", s(job, "ComplaintDetails"));
                    info.addProperty("Status", display(s(job, "State")));
                    for (String key : new String[] {"OperatingHours", "TypeofService", "Observation", "ActionTaken",
                            "TechFeed", "ClientFeed"}) {
                        info.addProperty(key, s(job, key));
                    }
                }
                return ok(wrap("JobInfo", one(info)));
            }
            case "GetMachineJobs": {
                JsonArray list = new JsonArray();
                for (JsonObject job : matching("jobs", "MachineId", p(p, "MachineId"))) {
                    list.add(obj("JobId", s(job, "JobId"), "Complaint", s(job, "Complaint"), "Job_Date",
                            s(job, "JobDate"), "Status", display(s(job, "State")), "Type", s(job, "JobType")));
                }
                return ok(wrap("JobInfo", list));
            }
            default:
                return error(404, "unknown method");
        }
    }

    private Reply insertJob(Map<String, String> p) {
        if (find("customers", "CustomerId", p(p, "CustomerId")) == null) {
            return error(400, "unknown customer");
        }
        JsonObject machine = find("machines", "MachineId", p(p, "MachineId"));
        if (machine == null || !s(machine, "CustomerId").equals(p(p, "CustomerId"))) {
            return error(400, "machine does not belong to customer");
        }
        String id = nextId("jobs", "JobId");
        JsonObject job = obj("JobId", id, "CustomerId", p(p, "CustomerId"), "MachineId", p(p, "MachineId"),
                "Complaint", p(p, "MainComplaint"), "ComplaintDetails", p(p, "ComplaintDetails"),
                "JobType", p(p, "JobType"), "JobDate", p(p, "JobDate"), "CommittedOn", p(p, "demanddate"),
                "TechId", "", "State", "open", "UpdatedOn", today(), "ReportNumber", "");
        state.getAsJsonArray("jobs").add(job);
        return ok(obj("Status", "true", "JobId", id));
    }

    private Reply jobStatusTrack(Map<String, String> p) {
        JsonObject job = job(p(p, "Jobid"));
        if (job == null) {
            return error(400, "unknown job");
        }
        JsonObject report = new JsonObject();
        for (String key : REPORT_KEYS) {
            report.addProperty(key, p(p, key));
        }
        String jobStatus = p(p, "Jobstatus");
        if ("2".equals(jobStatus)) {
            if (!isState(job, "allocated", "inprogress")) {
                return error(400, "job is not allocated or in progress");
            }
            applyReport(job, report);
            update(true, job, "State", "inprogress");
            return ok(obj("ReOpen", "true", "JobId", s(job, "JobId")));
        }
        if ("31".equals(jobStatus)) {
            if (!isState(job, "inprogress")) {
                return error(400, "job is not in progress");
            }
            job.add("PendingReport", report);
            return ok(obj("Status", "true", "JobId", s(job, "JobId")));
        }
        return error(400, "unsupported Jobstatus");
    }

    private Reply verifyOtp(Map<String, String> p) {
        JsonObject job = job(p(p, "Jobid"));
        if (job == null || !job.has("PendingReport") || s(job, "Otp").isEmpty()
                || !s(job, "Otp").equals(p(p, "OTP"))) {
            return ok(obj("Info", "false"));
        }
        applyReport(job, job.getAsJsonObject("PendingReport"));
        job.remove("PendingReport");
        update(true, job, "State", "completed", "ReportNumber", "FSR-" + s(job, "JobId"));
        job.remove("Otp");
        return ok(obj("Info", "true"));
    }

    private void applyReport(JsonObject job, JsonObject report) {
        for (Map.Entry<String, JsonElement> e : report.entrySet()) {
            job.add(e.getKey(), e.getValue());
        }
    }

    private void sendOtp(JsonObject job) {
        String otp = String.format("%04d", random.nextInt(10000));
        job.addProperty("Otp", otp);
        String line = "SMS to " + s(job, "FieldPersonMobile") + ": OTP for job " + s(job, "JobId") + " is " + otp;
        outbox.add(line);
        System.out.println(line);
    }

    // ---- state helpers ----

    private List<JsonObject> list(String name) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonElement e : state.getAsJsonArray(name)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    private JsonObject find(String name, String key, String value) {
        List<JsonObject> found = matching(name, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject job(String id) {
        return find("jobs", "JobId", id);
    }

    private boolean isTechnician(String techId) {
        return "Technician".equals(s(find("technicians", "TechID", techId), "Type"));
    }

    /** Sets the given fields (and UpdatedOn) when allowed; answers the Status. */
    private static Reply update(boolean allowed, JsonObject job, String... keyValues) {
        if (allowed) {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                job.addProperty(keyValues[i], keyValues[i + 1]);
            }
            job.addProperty("UpdatedOn", today());
        }
        return status(allowed);
    }

    private List<JsonObject> matching(String name, String key, String value) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject o : list(name)) {
            if (s(o, key).equals(value)) {
                result.add(o);
            }
        }
        return result;
    }

    private JsonArray all(String name, String... keys) {
        return picks(list(name), keys);
    }

    private static JsonArray picks(List<JsonObject> objects, String... keys) {
        JsonArray result = new JsonArray();
        for (JsonObject o : objects) {
            result.add(pick(o, keys));
        }
        return result;
    }

    private JsonArray rows(String jobState, String techId) {
        JsonArray result = new JsonArray();
        for (JsonObject job : list("jobs")) {
            if (isState(job, jobState) && (techId == null || s(job, "TechId").equals(techId))) {
                result.add(row(job));
            }
        }
        return result;
    }

    private JsonObject row(JsonObject job) {
        return obj("JobId", s(job, "JobId"), "Complaint", s(job, "Complaint"), "JobDate", s(job, "JobDate"),
                "MachineDetails", s(find("machines", "MachineId", s(job, "MachineId")), "MachineInfo"),
                "AttendedBy", s(find("technicians", "TechID", s(job, "TechId")), "TechName"),
                "CustomerDetail", s(find("customers", "CustomerId", s(job, "CustomerId")), "CustomerName"),
                "CommittedOn", s(job, "CommittedOn"), "UpdatedOn", s(job, "UpdatedOn"),
                "ReportNumber", s(job, "ReportNumber"));
    }

    private String nextId(String name, String key) {
        long max = 0;
        for (JsonObject o : list(name)) {
            if (s(o, key).matches("\\d{1,18}")) {
                max = Math.max(max, Long.parseLong(s(o, key)));
            }
        }
        return String.valueOf(max + 1);
    }

    private static boolean isState(JsonObject job, String... states) {
        for (String st : states) { // false for a missing job: s(null, ..) is ""
            if (st.equals(s(job, "State"))) {
                return true;
            }
        }
        return false;
    }

    private static String display(String st) {
        String[] states = {"open", "allocated", "inprogress", "completed", "closed"};
        String[] words = {"Open", "Allocated", "In Progress", "Completed", "Closed"};
        for (int i = 0; i < states.length; i++) {
            if (states[i].equals(st)) {
                return words[i];
            }
        }
        return st;
    }

    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date());
    }

    // ---- JSON helpers ----

    /** The string value of o.key; "" when o or the key is missing. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String p(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject result = new JsonObject();
        for (String key : keys) {
            result.addProperty(key, s(o, key));
        }
        return result;
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject result = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            result.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return result;
    }

    private static JsonArray one(JsonObject o) {
        JsonArray result = new JsonArray();
        if (o != null) {
            result.add(o);
        }
        return result;
    }

    private static JsonObject wrap(String key, JsonArray list) {
        JsonObject result = new JsonObject();
        result.add(key, list);
        return result;
    }

    private static Reply ok(JsonObject body) {
        return new Reply(200, body);
    }

    private static Reply status(boolean value) {
        return ok(obj("Status", String.valueOf(value)));
    }

    private static Reply error(int code, String message) {
        return new Reply(code, obj("Error", message));
    }
}
