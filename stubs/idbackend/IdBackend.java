// Replacement for the identity SDK's backend (https://api.dev.idvendor.example, stage DEV, and
// the QA and PROD hosts; not available here): a small working server over HTTPS on 127.0.0.1:443.
// The JVM that runs the SDK maps those hosts to 127.0.0.1 (-Djdk.net.hosts.file=stubs/hosts) and
// trusts the self-signed certificate the build makes for them (-Djavax.net.ssl.trustStore,
// target/idbackend.p12); this server serves that same key store. It issues bearer tokens for its Basic credentials, holds its own RSA
// key for the {"data": JWE} requests, and runs instances of the flow (a list of step types) it was
// started with. It holds no key for the SDK signature and none is made: its SDK key set is empty,
// so the SDK's own check refuses every signature.
package idbackend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.crypto.RSADecrypter;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.KeyUse;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Plays the identity backend for the SDK under test as one local HTTPS server. Basic credentials
 * buy bearer tokens, and every route except the token and image routes needs one. Each started
 * instance walks the configured step list. Its encrypted params, pre-process and process calls are
 * checked against the instance, its flowId and the id of its current step, and only a successful
 * process records the step's outcome and advances. Start and process answer 202 with a job, and
 * the job answers with the stored instance token or result path in its Location header. The public
 * fields let a test read the request log and the sent codes, and change the card rules and
 * pre-process replies while the server runs.
 */
public class IdBackend implements AutoCloseable {
    public static final String HOST = "api.dev.idvendor.example";

    /**
     * Step types grouped by how they are served. CARD steps get the document rules and are checked
     * by card(). FACE steps open a face session in pre-process and are checked by face().
     * PRE_PROCESS holds the types that body() reports with hasPreProcess true.
     */
    private static final Set<String> CARD = Set.of("CARD_CAPTURE_AK", "SIMPLE_CARD_CAPTURE", "DOCUMENT_VERIFIER");
    private static final Set<String> FACE = Set.of("FACE_CAPTURE", "FACE_VERIFIER");
    private static final Set<String> PRE_PROCESS = Set.of("FACE_CAPTURE", "FACE_VERIFIER", "FACETEC_CARD_ID", "UANATACA_OTP");

    /** "METHOD path status" of every request, oldest first. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The one-time codes sent to the user (the messages the user reads), oldest first. */
    public final List<String> sentOtps = new CopyOnWriteArrayList<>();
    /** Whether the file viewer step asks for every file to be approved. */
    public volatile boolean filesRequireApproval = true;
    /** The document the card steps ask for (CARD_ID or PASSPORT: an ID scan of a CARD_ID needs its back too) and the largest image, in KB. */
    public volatile String captureDocType = "CARD_ID";
    /**
     * card() compares this limit against each side's scaled size with a strict greater-than, so a
     * side of exactly 500 passes and one of 500.5 fails.
     */
    public volatile int maxSizeKb = 500;
    /** When set, the body every pre-process is answered with instead of the step's reply. */
    public volatile String preProcessReply;

    /**
     * The constructor's arguments with RESULT guaranteed last. Each instance turns every entry
     * into a Step with its own random id.
     */
    private final List<String> flow;
    /**
     * The one Authorization value /account/token accepts. It is compared as a whole string, so any
     * other spelling of the scheme or credentials is refused.
     */
    private final String basic;
    private final HttpsServer https;
    /**
     * Private RSA key whose public half is published at the auth jwks route. decrypt() opens every
     * {"data": JWE} request body with it.
     */
    private final RSAKey encKey;
    private final SecureRandom random = new SecureRandom();
    /**
     * These three values are made once per server, so every instance and step gets the same key,
     * device key and public key from params().
     */
    private final String faceKey = token();
    private final String faceDeviceKey = token();
    private final String facePublicKey;
    /**
     * Issued tokens stay valid for the server's whole life.
     */
    private final Set<String> bearers = ConcurrentHashMap.newKeySet();
    /**
     * Instances by their id, used by status, image and JSON requests. byToken finds them by the
     * polling token that nextStep takes.
     */
    private final Map<String, Instance> instances = new ConcurrentHashMap<>();
    private final Map<String, Instance> byToken = new ConcurrentHashMap<>();
    /**
     * Job id to the Location its poll answers with: an instance token after start, or a result
     * path after process. Entries are never removed, so a job can be polled repeatedly.
     */
    private final Map<String, String> jobs = new ConcurrentHashMap<>();
    /**
     * Result id to the step body serialized right after that process call. Later steps do not
     * change it.
     */
    private final Map<String, String> results = new ConcurrentHashMap<>();

    /** A refused request: its HTTP status. */
    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code) {
            // No message or cause, suppression disabled and no stack trace filled in, so throwing
            // it for control flow stays cheap.
            super(null, null, false, false);
            this.code = code;
        }
    }

    private record Step(String id, String type) {
    }

    /**
     * A null location or type omits that header, and a null body sends none.
     */
    private record Reply(int code, String location, String type, byte[] body) {
    }

    private static final class Instance {
        final String id;
        final String flowId;
        final JsonObject start;
        final List<Step> steps = new ArrayList<>();
        /**
         * Outcomes of the successfully processed steps, in order. summary() copies them.
         */
        final JsonArray done = new JsonArray();
        /**
         * Insertion order is kept, so the file viewer lists files in the order the start request
         * sent them. The ids match the keys of files.
         */
        final Map<String, String> fileNames = new LinkedHashMap<>();
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        String token;
        /**
         * IN_PROGRESS until processing RESULT sets FINISHED, or end() sets the client's type.
         */
        String status = "IN_PROGRESS";
        JsonObject result;
        /**
         * Index into steps. step() gives null once it passes the last step.
         */
        int current;
        /**
         * The live one-time code. It is cleared on a correct answer, so the same code cannot pass
         * twice.
         */
        String otp;
        /**
         * Opened by params() for FACETEC_CARD_ID or by pre-process for FACE steps. face() consumes
         * it.
         */
        String sessionToken;
        /**
         * Both values are remembered from a valid FACETEC_CARD_ID pre-process, and process must
         * echo both back.
         */
        String scanResultBlob;
        String idScan;

        Instance(String id, String flowId, JsonObject start) {
            this.id = id;
            this.flowId = flowId;
            this.start = start;
        }

        Step step() {
            return current < steps.size() ? steps.get(current) : null;
        }
    }

    /**
     * Starts on 127.0.0.1:443 with the key store named by javax.net.ssl.trustStore; the flow is the
     * list of step types every instance runs (a RESULT step is added at its end if missing).
     */
    public IdBackend(String clientId, String clientKey, String... flow) throws Exception {
        this.flow = new ArrayList<>(List.of(flow));
        // For example, ("CONFIRM") becomes [CONFIRM, RESULT], ("CONFIRM", "RESULT") stays as is,
        // and no arguments gives [RESULT].
        if (this.flow.isEmpty() || !this.flow.get(this.flow.size() - 1).equals("RESULT")) this.flow.add("RESULT");
        // The expected header is "Basic " plus the base64 of "clientId:clientKey", with the text
        // encoded as ISO-8859-1.
        basic = "Basic " + Base64.getEncoder().encodeToString((clientId + ":" + clientKey).getBytes(StandardCharsets.ISO_8859_1));
        // The key id and RSA-OAEP-256 algorithm go into the published JWK, which tells a client
        // how to encrypt to this key.
        encKey = new RSAKeyGenerator(2048).keyUse(KeyUse.ENCRYPTION).keyID("idbackend-enc")
                .algorithm(JWEAlgorithm.RSA_OAEP_256).generate();
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        // Only the public half of a fresh key pair is kept, in PEM form, so nothing here can
        // decrypt with it.
        facePublicKey = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(rsa.generateKeyPair().getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";

        // The store the client JVM trusts doubles as this server's key store. The password
        // defaults to empty, and the trustStore property must be set or opening the file fails.
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given. The null arguments take the JSSE default trust managers and
        // random source.
        tls.init(keys.getKeyManagers(), null, null);

        // Port 443 may be held for a moment by another run's server on this machine
        HttpsServer server = null;
        // Up to 121 attempts 500 ms apart, about a minute, before the last BindException is
        // rethrown.
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {
                if (tries == 120) throw e;
                Thread.sleep(500);
            }
        }
        https = server;
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        // A single context receives every path. route() does the dispatching by string.
        https.createContext("/", this::handle);
        // No executor is set, so requests are handled one at a time on the server's own thread.
        https.start();
    }

    /** A bearer token, as /account/token issues for the Basic credentials (an external app's login). */
    public String issueToken() {
        // 18 random bytes become a 24-character URL-safe token.
        String token = token();
        bearers.add(token);
        return token;
    }

    @Override
    public void close() {
        // Stops at once, without waiting for exchanges in progress.
        https.stop(0);
    }

    /**
     * Every request gets an answer and a log line. Refused maps to its own code, and any other
     * exception, such as bad JSON, a failed decryption or a missing field, maps to 400.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Refused e) {
            reply = new Reply(e.code, null, null, null);
        } catch (Exception e) {
            reply = new Reply(400, null, null, null);
        }
        log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + reply.code);
        if (reply.location != null) exchange.getResponseHeaders().set("Location", reply.location);
        if (reply.type != null) exchange.getResponseHeaders().set("Content-Type", reply.type);
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        // A length of -1 tells the server that no body follows, whereas 0 would start a chunked
        // body.
        exchange.sendResponseHeaders(reply.code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange) throws Exception {
        // An account's requests come under /s/<account>
        String path = exchange.getRequestURI().getPath().replaceFirst("^/s/[^/]+", "");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // This route is checked before bearer authentication, because it is how a bearer is
        // obtained.
        if (path.equals("/account/token")) {
            if (!basic.equals(auth)) throw new Refused(401);
            return json(obj("token", issueToken()));
        }
        if (path.startsWith("/images/")) {
            // The document viewer cannot send headers: the bearer token comes in the query
            if (!bearers.contains(query(exchange, "token"))) throw new Refused(401);
            String id = path.substring("/images/".length());
            // Every instance's files are searched. File ids are random tokens, so the first match
            // is the file asked for.
            for (Instance in : instances.values()) {
                byte[] file = in.files.get(id);
                if (file != null) return new Reply(200, null, "application/pdf", file);
            }
            throw new Refused(404);
        }
        // Every route below needs a known bearer. "Bearer " is 7 characters, hence substring(7).
        if (auth == null || !auth.startsWith("Bearer ") || !bearers.contains(auth.substring(7))) throw new Refused(401);
        switch (path) {
            case "/auth/keystore/.well-known/jwks.json":
                return json(new JWKSet(encKey.toPublicJWK()).toString());
            case "/auth/sdk/keystore/.well-known/jwks.json":
                // An empty key set, so no SDK signature can be checked against it.
                return json(new JWKSet().toString());
            case "/instance/start":
                return start(decrypt(exchange));
            case "/instance/nextStep":
                // A missing or unknown token gives a null instance and so 404. The body carries no
                // process result.
                return json(body(instance(byToken.get(query(exchange, "token"))), null));
            case "/instance/params":
                return params(decrypt(exchange));
            case "/instance/pre-process":
                JsonObject request = decrypt(exchange);
                // The body is still decrypted when preProcessReply is set, so a bad body still
                // ends as 400. The instance is neither checked nor changed in that case.
                return preProcessReply != null ? json(preProcessReply) : preProcess(request);
            case "/instance/process":
                return process(decrypt(exchange));
            case "/instance/end":
                return end(decrypt(exchange));
            default:
                break;
        }
        // For example, "/instance/job/abc" splits to ["", "instance", "job", "abc"], making
        // parts[3] the id. A bare "/instance/job/" leaves no parts[3] and ends as 400.
        String[] parts = path.split("/");
        if (path.startsWith("/instance/job/") && jobs.containsKey(parts[3])) {
            // A finished job answers status 280 with the stored value in Location and no body.
            return new Reply(280, jobs.get(parts[3]), null, null);
        }
        if (path.startsWith("/instance/result/") && results.containsKey(parts[3])) {
            return json(results.get(parts[3]));
        }
        // For example, "/instance/abc/status" gives the summary of instance "abc".
        if (parts.length == 4 && parts[3].equals("status")) {
            return json(summary(instance(instances.get(parts[2]))));
        }
        throw new Refused(404);
    }

    private Reply start(JsonObject request) {
        String flowId = str(request, "flowId");
        // A start needs a non-empty flowId and a primitive tx.id, or it is refused with 400.
        if (flowId == null || flowId.isEmpty() || str(obj(request, "tx"), "id") == null) throw new Refused(400);
        Instance in = new Instance(token(), flowId, request);
        for (String type : flow) in.steps.add(new Step(token(), type));
        JsonObject files = obj(request, "files");
        if (files != null) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                String id = token();
                in.fileNames.put(id, file.getKey());
                String content = file.getValue().getAsString();
                // A value such as "abcd" decodes to 3 bytes. "hello" is 5 characters and not valid
                // base64, so it is stored as its 5 UTF-8 bytes.
                in.files.put(id, base64(content) ? bytes(content) : content.getBytes(StandardCharsets.UTF_8));
            }
        }
        in.token = token();
        instances.put(in.id, in);
        byToken.put(in.token, in);
        // Entering runs before the reply, so when the first step is UANATACA_OTP its code is
        // already in sentOtps by the time start answers.
        enter(in);
        // Its polling answers the token the instance's next step is fetched with
        return accepted(in.token);
    }

    private Reply params(JsonObject request) {
        Instance in = instanceOf(request);
        // current() refuses with 409 unless the instance is in progress and the request's stepId
        // names its current step.
        Step step = current(in, request);
        JsonObject params = new JsonObject();
        if (step.type.equals("CONFIRM")) {
            JsonObject user = obj(in.start, "user");
            String idNum = str(user, "id_num");
            // The page embeds the instance id, the flow id and, when present, the start request's
            // user.id_num.
            params.addProperty("body", "<html><body><h3>Confirmación</h3><p>Confirme la operación " + in.id
                    + " del flujo " + in.flowId + (idNum == null ? "" : " para el documento " + idNum) + ".</p></body></html>");
            params.addProperty("confirm", "Confirmar");
            params.addProperty("cancel", "Cancelar");
        } else if (step.type.equals("FILE_VIEWER")) {
            JsonArray files = new JsonArray();
            in.fileNames.forEach((id, name) -> {
                JsonObject file = obj("id", id);
                file.addProperty("name", name);
                files.add(file);
            });
            // The flag is read at the time of this call, and files() reads it again during
            // process.
            params.addProperty("requiresApproval", filesRequireApproval);
            params.add("files", files);
            params.addProperty("confirmTitle", "Aprobar");
            params.addProperty("cancelTitle", "Rechazar");
        } else if (CARD.contains(step.type)) {
            params.addProperty("captureDocType", captureDocType);
            params.addProperty("maxSizeKb", maxSizeKb);
        } else if (FACE.contains(step.type) || step.type.equals("FACETEC_CARD_ID")) {
            JsonObject data = obj(request, "data");
            // Face and ID-scan params need data.version and data.type as primitives.
            if (str(data, "version") == null || str(data, "type") == null) throw new Refused(400);
            params.addProperty("publicKey", facePublicKey);
            params.addProperty("key", faceKey);
            params.addProperty("deviceKey", faceDeviceKey);
            // The ID-scan session opens here, not in pre-process. A second params call replaces
            // the token.
            if (step.type.equals("FACETEC_CARD_ID")) params.addProperty("sessionToken", in.sessionToken = token());
        } else {
            throw new Refused(400);
        }
        return json(params);
    }

    private Reply preProcess(JsonObject request) {
        Instance in = instanceOf(request);
        Step step = current(in, request);
        JsonObject reply = new JsonObject();
        if (FACE.contains(step.type)) {
            // Each call opens a new session and replaces any earlier unconsumed token.
            reply.addProperty("sessionToken", in.sessionToken = token());
        } else if (step.type.equals("UANATACA_OTP")) {
            // Only a resend request makes a new code. success mirrors resend, so a plain
            // pre-process answers false and keeps the code sent on entry.
            boolean resend = bool(obj(request, "data"), "resend");
            if (resend) sendOtp(in);
            reply.addProperty("success", resend);
        } else if (step.type.equals("FACETEC_CARD_ID")) {
            // The ID scan of the session the params' token opened
            JsonObject scan = obj(request, "parameters");
            // A valid scan needs a session from params, a non-empty base64 idScan and front image,
            // a non-empty session, and a back image that is either absent or base64.
            boolean valid = in.sessionToken != null && base64(str(scan, "idScan")) && notEmpty(str(scan, "session"))
                    && base64(str(scan, "idScanFrontImage"))
                    && (str(scan, "idScanBackImage") == null || base64(str(scan, "idScanBackImage")));
            // The blob is stored only when the scan is valid. An invalid scan answers with an
            // empty blob and leaves any earlier stored blob in place.
            JsonObject facetec = obj("scanResultBlob", valid ? in.scanResultBlob = blob() : "");
            facetec.addProperty("success", valid);
            facetec.addProperty("wasProcessed", valid);
            reply.add("facetec", facetec);
            if (valid) {
                in.idScan = str(scan, "idScan");
                JsonObject parameters = new JsonObject();
                // Only the fields that were sent are echoed, so the back image appears only when
                // it was given.
                for (String key : List.of("idScan", "idScanFrontImage", "idScanBackImage")) {
                    if (str(scan, key) != null) parameters.addProperty(key, str(scan, key));
                }
                reply.add("parameters", parameters);
            }
        } else {
            throw new Refused(400);
        }
        return json(reply);
    }

    private Reply process(JsonObject request) throws IOException {
        Instance in = instanceOf(request);
        Step step = current(in, request);
        // Every process call is answered through a job and a stored result, even one that fails. A
        // failure leaves the instance exactly as it was.
        JsonObject data = obj(request, "data");
        JsonObject outcome = obj("type", step.type);
        JsonObject processResult = new JsonObject();
        String error = null;
        switch (step.type) {
            case "CONFIRM":
                outcome.addProperty("confirm", bool(data, "confirm"));
                break;
            case "UANATACA_OTP":
                // The code must match exactly. A wrong code leaves the live code in place, so the
                // user can try again.
                if (in.otp == null || !in.otp.equals(str(data, "otp"))) error = "invalid or expired code";
                else in.otp = null;
                break;
            case "FILE_VIEWER":
                error = files(in, request, outcome);
                break;
            case "FACETEC_CARD_ID":
                JsonObject facetec = obj(data, "facetec");
                // The request must carry the blob issued in this instance's pre-process, success
                // true, and the same idScan.
                if (in.scanResultBlob == null || !in.scanResultBlob.equals(str(facetec, "scanResultBlob"))
                        || !bool(facetec, "success") || !in.idScan.equals(str(obj(data, "parameters"), "idScan"))) {
                    error = "the ID scan was not processed in this session";
                } else if (captureDocType.equals("CARD_ID") && str(obj(data, "parameters"), "idScanBackImage") == null) {
                    error = "the back of the ID card was not scanned";
                }
                break;
            case "RESULT":
                in.status = "FINISHED";
                break;
            default:
                if (CARD.contains(step.type)) {
                    error = card(obj(request, "card"), outcome);
                } else if (FACE.contains(step.type)) {
                    error = face(in, request);
                    // A successful face process gets a fresh random blob, and a failed one an
                    // empty string.
                    processResult.addProperty("scanResultBlob", error == null ? blob() : "");
                } else {
                    throw new Refused(400);
                }
        }
        processResult.addProperty("success", error == null);
        if (error != null) {
            processResult.addProperty("error", error);
        } else {
            // Only on success is the outcome appended and the index advanced. Entering the next
            // step may send an OTP.
            in.done.add(outcome);
            in.current++;
            // The result is built once, when RESULT is processed. It already includes RESULT's own
            // outcome, because done.add runs first.
            if (in.status.equals("FINISHED")) in.result = summary(in);
            enter(in);
        }
        String id = token();
        // The body is built after the step has advanced, so its next entry already names the
        // following step. A FINISHED instance has none.
        results.put(id, body(in, processResult).toString());
        return accepted("/instance/result/" + id);
    }

    private Reply end(JsonObject request) {
        Instance in = instanceOf(request);
        String type = str(request, "type");
        // Only an in-progress instance can be ended, and no step id is checked. The status becomes
        // the client's type verbatim, after which current() refuses every step with 409.
        if (type == null || !in.status.equals("IN_PROGRESS")) throw new Refused(409);
        in.status = type;
        return json(new JsonObject());
    }

    private String files(Instance in, JsonObject request, JsonObject outcome) {
        // A request without a files array fails here and ends as 400.
        JsonArray files = request.getAsJsonArray("files");
        boolean confirm = bool(request, "confirm");
        // The answer count must equal the file count, and each uuid must be a known file id.
        if (files.size() != in.fileNames.size()) return "every file must be answered";
        for (JsonElement file : files) {
            JsonObject answer = file.getAsJsonObject();
            if (!in.fileNames.containsKey(str(answer, "uuid"))) return "unknown file";
            // Approval is demanded only when the user confirms and the flag is set. A rejection
            // passes whatever the approvals say.
            if (confirm && filesRequireApproval && !bool(answer, "approval")) return "every file must be approved";
        }
        outcome.addProperty("confirm", confirm);
        outcome.add("files", files);
        return null;
    }

    private String card(JsonObject card, JsonObject outcome) throws IOException {
        JsonObject images = obj(card, "images");
        // PASSPORT checks only the front. Any other value, CARD_ID included, checks front and
        // back.
        List<String> sides = captureDocType.equals("PASSPORT") ? List.of("front") : List.of("front", "back");
        for (String side : sides) {
            String image = str(images, side);
            if (image == null || image.isEmpty()) return "the " + side + " image is missing";
            if (!base64(image)) return "the " + side + " image is not base64";
            BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes(image)));
            // ImageIO gives null for data it cannot read as an image.
            if (read == null) return "the " + side + " image is not an image";
            // The SDK sends each side decoded from its compressed JPEG, with that JPEG's size in KB
            JsonObject scaled = obj(obj(obj(card, "extras"), side), "scaled");
            // num() gives -1 for missing extras, which never equals a real width or height, so
            // missing extras always fail.
            if (num(scaled, "width") != read.getWidth() || num(scaled, "height") != read.getHeight()) {
                return "the " + side + " image does not match its extras";
            }
            if (num(scaled, "size") > maxSizeKb) return "the " + side + " image is over " + maxSizeKb + " KB";
        }
        outcome.addProperty("captureDocType", captureDocType);
        return null;
    }

    private String face(Instance in, JsonObject request) {
        JsonObject face = obj(request, "face");
        if (in.sessionToken == null) return "no face session was opened";
        // The session is consumed before the checks, so a face process that fails needs a new
        // pre-process.
        in.sessionToken = null;
        for (String key : List.of("map", "audit", "lowAudit")) {
            if (!base64(str(face, key))) return "the face scan's " + key + " is not base64";
        }
        if (!notEmpty(str(face, "session")) || !notEmpty(str(face, "userAgent"))
                || str(obj(obj(request, "facetec"), "sdk"), "version") == null) {
            return "the face scan is incomplete";
        }
        return null;
    }

    /** What happens when the instance reaches its current step. */
    private void enter(Instance in) {
        Step step = in.step();
        if (step != null && step.type.equals("UANATACA_OTP")) sendOtp(in);
    }

    private void sendOtp(Instance in) {
        // A code from 000000 to 999999, zero-padded. For example, 42 becomes "000042".
        in.otp = String.format("%06d", random.nextInt(1_000_000));
        sentOtps.add(in.otp);
    }

    private Reply accepted(String done) {
        String job = token();
        // The job is stored before the 202 is sent, so an immediate poll finds it.
        jobs.put(job, done);
        return new Reply(202, "/instance/job/" + job, null, null);
    }

    private Instance instanceOf(JsonObject request) {
        // A missing instance field becomes the string "null". Instance ids are 24-character
        // tokens, so it finds nothing and gives 404.
        Instance in = instance(instances.get(String.valueOf(str(request, "instance"))));
        // A flowId that does not match gives 404, not 409.
        if (!in.flowId.equals(str(request, "flowId"))) throw new Refused(404);
        return in;
    }

    private static Instance instance(Instance in) {
        if (in == null) throw new Refused(404);
        return in;
    }

    private static Step current(Instance in, JsonObject request) {
        Step step = in.step();
        // 409 when the instance is finished or ended, when it is past its last step, or when
        // stepId is stale or missing.
        if (!in.status.equals("IN_PROGRESS") || step == null || !step.id.equals(str(request, "stepId"))) {
            throw new Refused(409);
        }
        return step;
    }

    /** The step body the SDK parses: the instance, its next step, its result and a process result. */
    private static JsonObject body(Instance in, JsonObject processResult) {
        JsonObject body = obj("flowId", in.flowId);
        body.addProperty("instance", in.id);
        body.addProperty("status", in.status);
        Step step = in.step();
        // The next step is reported only while the instance is in progress. name and as repeat the
        // type.
        if (step != null && in.status.equals("IN_PROGRESS")) {
            JsonObject next = obj("id", step.id);
            next.addProperty("type", step.type);
            next.addProperty("name", step.type);
            next.addProperty("hasPreProcess", PRE_PROCESS.contains(step.type));
            next.addProperty("as", step.type);
            body.add("next", next);
        }
        if (in.result != null) body.add("result", in.result);
        if (processResult != null) body.add("processResult", processResult);
        return body;
    }

    private static JsonObject summary(Instance in) {
        JsonObject summary = obj("flowId", in.flowId);
        summary.addProperty("instance", in.id);
        summary.addProperty("status", in.status);
        // user and customFields are added as given. Gson stores a missing one as JsonNull.
        summary.add("user", in.start.get("user"));
        summary.add("customFields", in.start.get("customFields"));
        // deepCopy keeps a stored summary from changing when later outcomes are added to done.
        summary.add("steps", in.done.deepCopy());
        return summary;
    }

    private JsonObject decrypt(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The body must be {"data": "<compact JWE>"}. Any other shape or a failed decryption
        // throws here, which ends as 400.
        JWEObject jwe = JWEObject.parse(JsonParser.parseString(body).getAsJsonObject().get("data").getAsString());
        jwe.decrypt(new RSADecrypter(encKey));
        return JsonParser.parseString(jwe.getPayload().toString()).getAsJsonObject();
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return "";
        // The raw query is split on &. Pairs without "=" are skipped, the first match wins, and
        // its value is URL-decoded.
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name) && kv.length == 2) return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    private static Reply json(Object body) {
        // A JsonElement is serialized with Gson, and anything else, such as a stored string, is
        // sent as its toString().
        String text = body instanceof JsonElement ? new Gson().toJson((JsonElement) body) : body.toString();
        return new Reply(200, null, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject obj(JsonObject o, String key) {
        // These helpers give null, false or -1 when the object or key is missing or the value has
        // the wrong JSON kind.
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() && o.get(key).getAsBoolean();
    }

    private static double num(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsDouble() : -1;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static boolean base64(String s) {
        // Empty text counts as not base64. bytes() strips whitespace first, so line-wrapped MIME
        // text passes.
        if (!notEmpty(s)) return false;
        try {
            bytes(s);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] bytes(String base64) {
        return Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
    }

    private String blob() {
        // 48 random bytes become a 64-character base64 blob.
        byte[] bytes = new byte[48];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    private String token() {
        // URL-safe and unpadded, so the token can sit in paths and queries without escaping.
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
