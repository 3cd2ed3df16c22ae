// Stand-in for the game's socket.io server (not rebuilt): a netty-socketio server on this machine
// that takes the app's "req" messages, decrypts them with the app's CipherUtil and key, records
// them and answers "res" with the reply that its caller loaded for that event code. It records the
// unencrypted "PING"s, and can push any event to the connected clients.
package standin;

import android.util.Base64;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import api.CipherUtil;

public class GameServer {
    private static final byte[] IV = new byte[16];
    private final SocketIOServer server;
    private final byte[] key;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    /** Every request received, decrypted, in order of arrival. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    public final List<Object> pings = new CopyOnWriteArrayList<>();

    public GameServer(int port, String key) {
        this.key = key.getBytes();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        // Long-polling only: the app's client and this server lose the connection now and then while
        // upgrading it to a WebSocket (a poll that the server holds stops the upgrade until it times out).
        config.setTransports(Transport.POLLING);
        server = new SocketIOServer(config);
        server.addEventListener("req", String.class, (client, data, ack) -> {
            JSONObject request = new JSONObject(new String(CipherUtil.decrypt(IV, this.key, Base64.decode(data, Base64.NO_WRAP)), "UTF-8"));
            received.add(request);
            answer(client, request.getString("en"));
        });
        server.addEventListener("PING", Object.class, (client, data, ack) -> {
            pings.add(data);
        });
    }

    /** Loads the whole reply (a JSON text such as {"en":"SP","data":{...}}) sent for event code en. */
    public GameServer reply(String en, String json) {
        replies.put(en, json);
        return this;
    }

    public GameServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop();
    }

    /** Sends "res" with the given reply to every connected client. */
    public void push(String json) throws Exception {
        server.getBroadcastOperations().sendEvent("res", encrypt(json));
    }

    /** The requests received with event code en. */
    public List<JSONObject> received(String en) {
        List<JSONObject> list = new CopyOnWriteArrayList<>();
        for (JSONObject request : received) {
            if (request.optString("en").equals(en)) {
                list.add(request);
            }
        }
        return list;
    }

    private void answer(SocketIOClient client, String en) throws Exception {
        String reply = replies.get(en);
        if (reply != null) {
            client.sendEvent("res", encrypt(reply));
        }
    }

    private String encrypt(String json) throws Exception {
        return Base64.encodeToString(CipherUtil.encrypt(IV, key, json.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
