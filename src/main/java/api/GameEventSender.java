/*
 * Builds outgoing client messages for a game server and hands them off for delivery; every method
 * returns void and none reports failure to its caller. Most methods fill a payload JSONObject,
 * wrap it as {"en": name, "data": payload}, and pass the wrapper to SocketManager.sendEvent with
 * the same name repeated as the second argument; sendPong goes through SocketManager.sendPing
 * instead. Four methods skip the socket and POST a JSON body to an endpoint under
 * AppManager.baseUrl on a freshly created Volley queue, and only log the reply. Many payloads read
 * shared static values from AppManager and PrefrenceManager at the moment of sending, and a few
 * methods also write AppManager flags before they build anything. In the socket methods a
 * JSONException is caught and printed, and the send call, which sits last in each try block, is
 * then skipped.
 */
package api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.mivolia.util.AppManager;
import com.mivolia.util.Logger;
import com.mivolia.util.PrefrenceManager;
import com.mivolia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state: every method is static, and the only field is the shared log
 * prefix, so callers use the class directly.
 */
public class GameEventSender {
    /**
     * Prepended to Logger output by the purchase-tracking, exception-report and play-game-request
     * methods; it is not final, so reassigning it inside this class would change the prefix for
     * all later log lines.
     */
    private static String logPrefix = ">>EVENT ";


    /**
     * Sends FB with the body and "ue" strings. The uid and isComp arguments reach the server only
     * when isReport is true, nested as "uid" and "iscomp" under a "report" object; with isReport
     * false the payload holds just the two strings, and those arguments are not used.
     */
    public static void sendFacebookEvent(String body, String ue, boolean isReport, String uid, int isComp) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("body", body);
            data.put("ue", ue);

            if (isReport) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", uid);
                jsonObject.put("iscomp", isComp);
                data.put("report", jsonObject);
            }

            en.put("en", "FB");
            en.put("data", data);

            SocketManager.sendEvent(en, "FB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends SBID with the numeric bid, the table id string and a client-side UTC timestamp taken
     * at call time, so the server receives the moment the client sent it.
     */
    public static void sendBidTimestamp(int bid, String tbid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            Date currentTime = new Date();
            // The pattern gives two-digit day, month, hour, minute and second with a four-digit
            // year and 24-hour time. The zone is forced to UTC, so the text does not depend on the
            // device's zone. A new formatter is built on every call, so no formatter instance is
            // shared between calls.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            data.put("time", df.format(currentTime));
            data.put("bid", bid);
            data.put("tbid", tbid);

            en.put("en", "SBID");
            en.put("data", data);

            SocketManager.sendEvent(en, "SBID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * FFBU carries one "unid" string, passed through unchanged.
     */
    public static void sendBonusUnid(String unid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("unid", unid);

            en.put("en", "FFBU");
            en.put("data", data);

            SocketManager.sendEvent(en, "FFBU");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the other socket messages, PONG carries an empty string as "data" rather than an
     * empty object, and it is handed to SocketManager.sendPing, not sendEvent.
     */
    public static void sendPong() {
        JSONObject en = new JSONObject();
        try {

            en.put("en", "PONG");
            en.put("data", "");

            SocketManager.sendPing(en);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the FDN event with the current UTC time.
     */
    public static void sendFdnTimestamp() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            Date currentTime = new Date();
            // Same UTC pattern as sendBidTimestamp, built fresh here; the timestamp is the only
            // field FDN carries.
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            data.put("time", df.format(currentTime));

            en.put("en", "FDN");
            en.put("data", data);

            SocketManager.sendEvent(en, "FDN");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the promo game link.
     */

    public static void sendPromoGameLink(String promoGameLink) {
        // IPG carries the caller's link under "promogamelink" exactly as given; no check is made
        // that it is a well-formed link.
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("promogamelink", promoGameLink);

            en.put("en", "IPG");
            en.put("data", data);

            SocketManager.sendEvent(en, "IPG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends SFR with the sender as "s", the recipient as "r" and the int "iscom" as given.
     * sendFriendRequestTo builds the same keys under SFRT but reads the sender from preferences.
     */
    public static void sendFriendRequest(String uid, String fUid, int isCom) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("s", uid);
            data.put("r", fUid);
            data.put("iscom", isCom);

            en.put("en", "SFR");
            en.put("data", data);
            SocketManager.sendEvent(en, "SFR");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Logs the type, then POSTs {"type", "price"} to baseUrl + "trackingpurchase". Both values
     * stay strings, so the price is sent as text, not as a JSON number.
     */
    public static void sendPurchaseTracking(Context cxt, final String type, final String price) {
        Logger.log(logPrefix + " PurchaseTracking data " + type);
        try {
            // Volley.newRequestQueue creates and starts a new queue on every call rather than
            // reusing one.
            RequestQueue ajax = Volley.newRequestQueue(cxt);
            String url = AppManager.baseUrl + "trackingpurchase";
            JSONObject jo_param = new JSONObject();
            // A failed put is only printed; the request is still built and queued with whatever
            // fields were set before the failure.
            try {
                jo_param.put("type", type);
                jo_param.put("price", price);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // method 1: POST
            JsonObjectRequest o_req = new JsonObjectRequest(1,
                    url, jo_param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.log("PurchaseTracking responce " + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.log("PurchaseTracking url " + error);
                }
            });
            // The request runs asynchronously, so this method returns before either listener
            // fires, and both success and error outcomes only reach the log.
            ajax.add(o_req);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GEMSS carries an empty data object; the envelope still has both "en" and "data" keys.
     */
    public static void sendGemsStatus() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "GEMSS");
            en.put("data", data);

            SocketManager.sendEvent(en, "GEMSS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PA carries one "aid" string.
     */
    public static void sendAdPlayed(String aid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            data.put("aid", aid);

            en.put("en", "PA");
            en.put("data", data);

            SocketManager.sendEvent(en, "PA");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GCARD carries the card string as "c", the int si as "oppsi" and a UTC timestamp in the same
     * pattern as sendBidTimestamp. sendRemoveCard builds an identical shape under RCARD.
     */
    public static void sendGetCard(String card, int si) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            Date currentTime = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            data.put("time", df.format(currentTime));

            data.put("c", card);
            data.put("oppsi", si);

            en.put("en", "GCARD");
            en.put("data", data);

            SocketManager.sendEvent(en, "GCARD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * QBC sends the chosen "index" and puts the int passed as num under "isnoti".
     */
    public static void sendBoxChoice(int index, int num) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("index", index);
            data.put("isnoti", num);

            en.put("en", "QBC");
            en.put("data", data);

            SocketManager.sendEvent(en, "QBC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GCB carries the code string as given, with no trimming or case change here.
     */
    public static void sendCodeBonus(String code) {


        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);

            en.put("en", "GCB");
            en.put("data", data);

            SocketManager.sendEvent(en, "GCB");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * QUD carries the boolean as a JSON true or false under "isplaying".
     */
    public static void sendUserPlaying(boolean isPlaying) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("isplaying", isPlaying);

            en.put("en", "QUD");
            en.put("data", data);

            SocketManager.sendEvent(en, "QUD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * GGL sends an empty object as data, as the other parameterless requests in this class do, so
     * the envelope always has both keys.
     */
    public static void sendGetGameList() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            en.put("en", "GGL");
            en.put("data", data);

            SocketManager.sendEvent(en, "GGL");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears AppManager.isFirstRun before building the message, so the flag is reset even when a
     * JSONException skips the send.
     */
    public static void sendRequestGameTableInvite(String tbid, String s) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        AppManager.isFirstRun = false;
        try {
            data.put("tbid", tbid);
            // The seat argument s is sent under "si" as a string, not converted to a number.
            data.put("si", s);
            en.put("en", "RGTI");
            en.put("data", data);
            SocketManager.sendEvent(en, "RGTI");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GHB carries an empty data object.
     */
    public static void sendGetHistoryBoard() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "GHB");
            en.put("data", data);
            SocketManager.sendEvent(en, "GHB");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two AppManager flags before any JSON is built: isFirstRun is cleared and
     * isUpdateAvailable takes the caller's value, so both change even when the send is skipped.
     */
    public static void sendTableRequestInvite(String tuid, String tbid, String lsi, String tsi, boolean isUpdateAvailable) {
        AppManager.isFirstRun = false;
        AppManager.isUpdateAvailable = isUpdateAvailable;
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("tbid", tbid);
            // "si" takes lsi and "tsi" takes tsi; all four values in this payload go out as
            // strings.
            data.put("si", lsi);
            data.put("tsi", tsi);
            data.put("tuid", tuid);
            en.put("en", "TRGTI");
            en.put("data", data);
            SocketManager.sendEvent(en, "TRGTI");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * LBNEW carries the int type unchanged.
     */
    public static void sendLobbyNew(int type) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("type", type);

            en.put("en", "LBNEW");
            en.put("data", data);

            SocketManager.sendEvent(en, "LBNEW");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same payload as sendGetCard, with the time, "c" and "oppsi" keys, but sent under RCARD.
     */
    public static void sendRemoveCard(String card, int si) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            Date currentTime = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            data.put("time", df.format(currentTime));
            data.put("c", card);
            data.put("oppsi", si);

            en.put("en", "RCARD");
            en.put("data", data);

            SocketManager.sendEvent(en, "RCARD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GMAM carries the connection id as "conId"; sendDisconnectMatch sends the same key under DCM.
     */
    public static void sendConnectionMatch(String conId) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("conId", conId);

            en.put("en", "GMAM");
            en.put("data", data);
            SocketManager.sendEvent(en, "GMAM");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * RF puts the friend's id under "oppid", the same key that sendBlockUser and sendUnblockUser
     * use.
     */
    public static void sendRemoveFriend(String fUid) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("oppid", fUid);


            en.put("en", "RF");
            en.put("data", data);

            SocketManager.sendEvent(en, "RF");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * GLL carries an empty data object.
     */
    public static void sendGetLobbyList() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            en.put("en", "GLL");
            en.put("data", data);

            SocketManager.sendEvent(en, "GLL");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RGR carries an empty data object.
     */
    public static void sendRematchRequest() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {


            en.put("en", "RGR");
            en.put("data", data);

            SocketManager.sendEvent(en, "RGR");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives gold at a fixed 500 per gem and sends both numbers, so the server receives the
     * client's own conversion; for example 3 gems become 1500 gold. The product is plain long
     * arithmetic, so gems above Long.MAX_VALUE / 500 wrap around, and negative gems give negative
     * gold.
     */
    public static void sendGemsToGold(long gems) {


        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {


            long goldValue = gems * 500;
            data.put("gems", gems);
            data.put("gold", goldValue);

            en.put("en", "GCTGEMS");
            en.put("data", data);


            SocketManager.sendEvent(en, "GCTGEMS");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RNID sets "en" before filling data. Because data is attached only after both of its keys are
     * set, the frame ends up with the same shape as in the other methods.
     */
    public static void sendRequestNotificationInvite(String s, String tbid) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            en.put("en", "RNID");
            data.put("s", s);
            data.put("tbid", tbid);
            en.put("data", data);

            SocketManager.sendEvent(en, "RNID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * NGS carries an empty data object.
     */
    public static void sendNewGameStart() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            en.put("en", "NGS");
            en.put("data", data);
            SocketManager.sendEvent(en, "NGS");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RND carries a notification id under "nid"; sendHideNotification sends the same key under HN.
     */
    public static void sendRemoveNotification(String nid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            data.put("nid", nid);

            en.put("en", "RND");
            en.put("data", data);

            SocketManager.sendEvent(en, "RND");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * HEART goes through sendEvent with an empty object, unlike sendPong, which uses sendPing and
     * an empty string.
     */
    public static void sendHeartbeat() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {


            en.put("en", "HEART");
            en.put("data", data);

            SocketManager.sendEvent(en, "HEART");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * RFR pairs the notification id with the int response res.
     */
    public static void sendRespondFriendRequest(String nid, int res) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("nid", nid);
            data.put("res", res);

            en.put("en", "RFR");
            en.put("data", data);
            SocketManager.sendEvent(en, "RFR");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "FBPROMOCODE" value is AppManager.fullName as it stands at send time, not a parameter;
     * sendClaimGiftBonus reads the same field into "promocode".
     */
    public static void sendFacebookPromoCode() {


        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("FBPROMOCODE", AppManager.fullName);
            en.put("en", "HDD");
            en.put("data", data);

            SocketManager.sendEvent(en, "HDD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * SD carries an empty data object.
     */
    public static void sendShutdown() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "SD");
            en.put("data", data);

            SocketManager.sendEvent(en, "SD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HN carries one "nid", the key RND also uses.
     */
    public static void sendHideNotification(String nid) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("nid", nid);
            en.put("en", "HN");
            en.put("data", data);

            SocketManager.sendEvent(en, "HN");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SMI carries an empty data object.
     */
    public static void sendMyInfo() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            en.put("en", "SMI");
            en.put("data", data);
            SocketManager.sendEvent(en, "SMI");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HPGEMS carries the five purchase fields as strings, and the oderId argument is sent under
     * the key "orderId". sendPurchaseNotes and sendUpdatePurchase send the same five keys under
     * HPNOTES and UPT.
     */
    public static void sendPurchaseGems(String packId, String isInApp, String receiptData, String receiptSignature, String oderId) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("packid", packId);
            data.put("inapp", isInApp);
            data.put("receiptData", receiptData);
            data.put("orderId", oderId);
            data.put("receiptSignature", receiptSignature);

            en.put("en", "HPGEMS");
            en.put("data", data);
            SocketManager.sendEvent(en, "HPGEMS");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * SB carries only the table id.
     */
    public static void sendSetBid(String tbid) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("tbid", tbid);
            en.put("en", "SB");
            en.put("data", data);
            SocketManager.sendEvent(en, "SB");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HPG extends the five-field purchase payload of HPGEMS with an int "isextra" and a string
     * "notiid".
     */
    public static void sendPurchasePackage(String packId, String isInApp, String receiptData, String receiptSignature, String oderId, int isExtra, String notiId) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("packid", packId);
            data.put("inapp", isInApp);
            data.put("receiptData", receiptData);
            data.put("orderId", oderId);
            data.put("receiptSignature", receiptSignature);
            data.put("isextra", isExtra);
            data.put("notiid", notiId);
            en.put("en", "HPG");
            en.put("data", data);
            SocketManager.sendEvent(en, "HPG");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Apart from the event name and the source of "s", the payload keys match SFR in
     * sendFriendRequest.
     */
    public static void sendFriendRequestTo(String fUid, int isCom) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            // The sender "s" is read from PrefrenceManager.getUid(), unlike sendFriendRequest, where
            // the caller supplies it.
            data.put("s", PrefrenceManager.getUid());
            data.put("r", fUid);
            data.put("iscom", isCom);


            en.put("en", "SFRT");
            en.put("data", data);
            SocketManager.sendEvent(en, "SFRT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * HPNOTES reuses the five-field purchase payload of HPGEMS unchanged.
     */
    public static void sendPurchaseNotes(String packId, String isInApp, String receiptData, String receiptSignature, String oderId) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("packid", packId);
            data.put("inapp", isInApp);
            data.put("receiptData", receiptData);
            data.put("orderId", oderId);
            data.put("receiptSignature", receiptSignature);

            en.put("en", "HPNOTES");
            en.put("data", data);
            SocketManager.sendEvent(en, "HPNOTES");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SGTUNEW carries table id, image string, price, "rid" and type; the price is a long, so it
     * goes out as a JSON number, unlike the string price in sendPurchaseTracking.
     */
    public static void sendNewGiftTable(String tbid, String img, long price, String rid, String type) {


        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("tbid", tbid);
            data.put("img", img);
            data.put("price", price);
            data.put("rid", rid);
            data.put("type", type);

            en.put("en", "SGTUNEW");
            en.put("data", data);
            SocketManager.sendEvent(en, "SGTUNEW");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * UPT reuses the five-field purchase payload of HPGEMS.
     */
    public static void sendUpdatePurchase(String packId, String isInApp, String receiptData, String receiptSignature, String oderId) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("packid", packId);
            data.put("inapp", isInApp);
            data.put("receiptData", receiptData);
            data.put("orderId", oderId);
            data.put("receiptSignature", receiptSignature);

            en.put("en", "UPT");
            en.put("data", data);
            SocketManager.sendEvent(en, "UPT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SMD carries an empty data object.
     */
    public static void sendMusicDisabled() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "SMD");
            en.put("data", data);
            SocketManager.sendEvent(en, "SMD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * IS carries an empty data object.
     */
    public static void sendInitSession() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "IS");
            en.put("data", data);
            SocketManager.sendEvent(en, "IS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * SMCR carries an empty data object.
     */
    public static void sendMyCardRequest() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "SMCR");
            en.put("data", data);
            SocketManager.sendEvent(en, "SMCR");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * ITPL carries only the long "bv".
     */
    public static void sendInitTableBootValue(long bv) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("bv", bv);
            en.put("en", "ITPL");
            en.put("data", data);
            SocketManager.sendEvent(en, "ITPL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendSetBonusGame(boolean isFree, int promoScreen) {


        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("IsFree", isFree);
            data.put("ispromo", promoScreen);

            en.put("en", "SBG");
            en.put("data", data);
            SocketManager.sendEvent(en, "SBG");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Keys differ from parameter names: country goes as "type", tuid as "tbid", maxplayers as
     * "ip", maxRounds as "maxpoint" and minRounds as "minpoint".
     */
    public static void sendInitTablePlay(String uid,
                                         String country,
                                         long bv,
                                         String tuid,
                                         int maxplayers,
                                         int maxRounds,
                                         int minRounds) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("uid", uid);
            data.put("type", country);
            data.put("bv", bv);
            data.put("tbid", tuid);
            data.put("ip", maxplayers);
            data.put("maxpoint", maxRounds);
            data.put("minpoint", minRounds);
            // The seat is not a parameter; it is AppManager.selectedSeat as it stands when this
            // line runs, so callers must set it before calling.
            data.put("si", AppManager.selectedSeat);

            en.put("en", "ITP");
            en.put("data", data);
            SocketManager.sendEvent(en, "ITP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * SC carries the rank name under "cardname".
     */
    public static void sendSelectCard(String rankName) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("cardname", rankName);

            en.put("en", "SC");
            en.put("data", data);

            SocketManager.sendEvent(en, "SC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JL carries an empty data object.
     */
    public static void sendJoinLobby() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "JL");
            en.put("data", data);
            SocketManager.sendEvent(en, "JL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SHG carries an empty data object.
     */
    public static void sendShowHall() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "SHG");
            en.put("data", data);
            SocketManager.sendEvent(en, "SHG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JTOFFC carries the code under "code", the same key GCB uses in sendCodeBonus.
     */
    public static void sendJoinTableFromCode(String code) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            en.put("en", "JTOFFC");
            en.put("data", data);
            SocketManager.sendEvent(en, "JTOFFC");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SSAH carries the same two keys as SBG in sendSetBonusGame.
     */
    public static void sendSetShowAdHome(boolean isFree, int promoScreen) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("IsFree", isFree);
            data.put("ispromo", promoScreen);
            en.put("en", "SSAH");
            en.put("data", data);
            SocketManager.sendEvent(en, "SSAH");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * AFGI sends only the path string under "image"; no file content is read here.
     */
    public static void sendGameImage(String imgPath) {
        JSONObject en = new JSONObject();
        try {
            JSONObject dt_data = new JSONObject();
            dt_data.put("image", imgPath);
            en.put("en", "AFGI");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "AFGI");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The uid argument goes under "type" and maxPlayers under "si", so these keys do not follow
     * the parameter names.
     */
    public static void sendJoinTableGroup(String tbid, String uid, int maxPlayers) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("tbid", tbid);
            data.put("type", uid);
            data.put("si", maxPlayers);

            en.put("en", "JTOGR");
            en.put("data", data);

            SocketManager.sendEvent(en, "JTOGR");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * ST always sends "isnew" as true and a fixed "ms" of 4, and maps scoresLimit, roundLimit and
     * handLimit to "pointplus", "pointminus" and "baglimit". sendCreatePlayTable builds the same
     * shape without "ltbid" and takes isnew from its caller.
     */
    public static void sendSetTable(String mode, String ltbid, long bv, int scoresLimit, int roundLimit, int handLimit) {
        JSONObject en = new JSONObject();

        JSONObject data = new JSONObject();
        try {

            data.put("bv", bv);
            data.put("mode", mode);
            data.put("isnew", true);
            data.put("ltbid", ltbid);
            data.put("pointplus", scoresLimit);
            data.put("pointminus", roundLimit);
            data.put("baglimit", handLimit);
            data.put("ms", 4);

            en.put("en", "ST");
            en.put("data", data);
            SocketManager.sendEvent(en, "ST");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * AL carries an empty data object.
     */
    public static void sendAllLobby() {
        JSONObject en = new JSONObject();

        JSONObject data = new JSONObject();
        try {
            en.put("en", "AL");
            en.put("data", data);
            SocketManager.sendEvent(en, "AL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JTOF sends uid as "s", country as "type" and maxPlayers as "si".
     */
    public static void sendJoinTableFriend(String tbid, String uid, String country, int maxPlayers) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("tbid", tbid);
            data.put("s", uid);
            data.put("type", country);
            data.put("si", maxPlayers);

            en.put("en", "JTOF");
            en.put("data", data);
            SocketManager.sendEvent(en, "JTOF");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TA maps the long amt to "bet" and index to "action", with type passed through.
     */
    public static void sendTableAction(String type, long amt, int index) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("bet", amt);
            data.put("action", index);

            en.put("en", "TA");
            en.put("data", data);

            SocketManager.sendEvent(en, "TA");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LI carries an empty data object.
     */
    public static void sendLeaveInvite() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            en.put("en", "LI");
            en.put("data", data);

            SocketManager.sendEvent(en, "LI");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * LD carries an empty data object.
     */
    public static void sendLoadDone() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "LD");
            en.put("data", data);
            SocketManager.sendEvent(en, "LD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * TTFB sends gid under "oc" and bgid under "bgid".
     */
    public static void sendTableTimeFromBg(String gid, String bgid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("oc", gid);
            data.put("bgid", bgid);

            en.put("en", "TTFB");
            en.put("data", data);

            SocketManager.sendEvent(en, "TTFB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * BGCWA carries gid; sendCardWait sends the same key under CWA.
     */
    public static void sendBackgroundCardAck(String gid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("gid", gid);

            en.put("en", "BGCWA");
            en.put("data", data);
            SocketManager.sendEvent(en, "BGCWA");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * MLI carries an empty data object.
     */
    public static void sendMyLobbyList() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "MLI");
            en.put("data", data);
            SocketManager.sendEvent(en, "MLI");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * TCOD carries the card as "c" with a UTC timestamp in the shared pattern, but no "oppsi",
     * unlike GCARD and RCARD.
     */
    public static void sendTableCardDiscard(String card) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            Date currentTime = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));


            data.put("time", df.format(currentTime));

            data.put("c", card);

            en.put("en", "TCOD");
            en.put("data", data);
            SocketManager.sendEvent(en, "TCOD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * BU sends the target id as "oppid".
     */
    public static void sendBlockUser(String uid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            data.put("oppid", uid);

            en.put("en", "BU");
            en.put("data", data);
            SocketManager.sendEvent(en, "BU");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * "gold" is added only when isOver is false, so a finished leave carries just the flag.
     * Callers must pass a non-null isOver: the negation unboxes it, and the resulting
     * NullPointerException is not a JSONException, so it propagates to the caller.
     */
    public static void sendLeaveLobby(Boolean isOver, long gold) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("isover", isOver);

            if (!isOver) {
                data.put("gold", gold);
            }


            en.put("en", "LLA");
            en.put("data", data);
            SocketManager.sendEvent(en, "LLA");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys differ from parameter names: tourName is sent as "bv", gems as "winbv", type as "mode",
     * lobby as "ispromo" and tuid as "touId".
     */
    public static void sendPlayTable(long tourName, String type, int lobby, String tuid, long gems) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("bv", tourName);
            dt_data.put("winbv", gems);
            dt_data.put("mode", type);
            dt_data.put("ispromo", lobby);
            dt_data.put("touId", tuid);

            en.put("en", "PT");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "PT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * BH carries an empty data object.
     */
    public static void sendBlockHistory() {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            en.put("en", "BH");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "BH");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EG always sends "isEg" as 1; this method offers no way to send another value.
     */
    public static void sendEnableGame() {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("isEg", 1);
            en.put("en", "EG");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "EG");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * TS carries one "sn" string.
     */
    public static void sendTableSession(String sn) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("sn", sn);

            en.put("en", "TS");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "TS");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * COT puts the text under "body", the same key that sendPrivateChat and sendFacebookEvent use.
     */
    public static void sendChatOnTable(String txt) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("body", txt);

            en.put("en", "COT");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "COT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LOPT carries an empty data object, as does LOTS in sendLeaveOpenTables.
     */
    public static void sendLeaveOpenTable() {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            en.put("en", "LOPT");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "LOPT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TM sends the from string under "isfrom" next to the stored gold.
     */
    public static void sendTableMoney(String from) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("isfrom", from);
            // "gold" is read from PrefrenceManager.getGold() at send time, and "isauto" is always false.
            dt_data.put("gold", PrefrenceManager.getGold());
            dt_data.put("isauto", false);

            en.put("en", "TM");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "TM");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * GPFD wraps the id list in a JSONArray under "uid", so the server receives an array of
     * strings in list order; an empty list sends [].
     */
    public static void sendFriendDataList(ArrayList<String> friendIds) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("uid", new JSONArray(friendIds));
            en.put("en", "GPFD");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "GPFD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears AppManager.isChatOn before building anything, so chat is marked off even if the LT
     * send is skipped.
     */
    public static void sendLeaveTable() {
        AppManager.isChatOn = false;
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            en.put("en", "LT");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "LT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * UBU sends the id as "oppid", matching BU in sendBlockUser.
     */
    public static void sendUnblockUser(String uUid) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("oppid", uUid);

            en.put("en", "UBU");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "UBU");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CVIP carries an empty data object.
     */
    public static void sendViewVip() {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            en.put("en", "CVIP");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "CVIP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LOTS carries an empty data object.
     */
    public static void sendLeaveOpenTables() {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            en.put("en", "LOTS");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "LOTS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * UENG sends currentGold under "bv" and the boot value list as a JSON array under "bootvalue",
     * keeping list order.
     */
    public static void sendUpdateBootValues(long currentGold, ArrayList<Long> bootValues) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("bv", currentGold);
            dt_data.put("bootvalue", new JSONArray(bootValues));

            en.put("en", "UENG");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "UENG");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CDB carries the int isshare.
     */
    public static void sendCheckDailyBonus(int isShare) {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("isshare", isShare);
            en.put("en", "CDB");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "CDB");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LLTI carries "ltid"; sendLeaveTableDetail sends the same key under LTD.
     */
    public static void sendLeaveLobbyTableId(String ltid) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("ltid", ltid);
            en.put("en", "LLTI");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "LLTI");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ULGSN with an empty data object; sendLogoutSnNotify builds an identical frame.
     */
    public static void sendUserLogoutSn() {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            en.put("en", "ULGSN");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "ULGSN");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The long argument named promocode is sent as "value", while the "promocode" key itself comes
     * from AppManager.fullName at send time.
     */
    public static void sendClaimGiftBonus(String type, long promocode) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("type", type);
            dt_data.put("value", promocode);
            dt_data.put("promocode", AppManager.fullName);

            en.put("en", "CGB");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "CGB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * LTD carries "ltid".
     */
    public static void sendLeaveTableDetail(String ltid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("ltid", ltid);
            en.put("en", "LTD");
            en.put("data", data);

            SocketManager.sendEvent(en, "LTD");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SU sends the flag under "_ispush", with a leading underscore in the key.
     */
    public static void sendSetPush(boolean ispush) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("_ispush", ispush);
            en.put("en", "SU");
            en.put("data", data);

            SocketManager.sendEvent(en, "SU");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CMB reads AppManager.videoIsTrue at send time; no parameter controls the "video" value.
     */
    public static void sendClaimMatchBonus() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {


            data.put("video", AppManager.videoIsTrue);
            en.put("en", "CMB");
            en.put("data", data);

            SocketManager.sendEvent(en, "CMB");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MDB carries an empty data object.
     */
    public static void sendMatchDashboard() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            en.put("en", "MDB");
            en.put("data", data);
            SocketManager.sendEvent(en, "MDB");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's object is used directly as data, with no keys added here; a null argument
     * leaves "data" out, since JSONObject.put removes the key for a null value.
     */
    public static void sendUpdateProfile(JSONObject data) {


        JSONObject en = new JSONObject();
        try {
            en.put("en", "UUP");
            en.put("data", data);

            SocketManager.sendEvent(en, "UUP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CMSO carries an empty data object.
     */
    public static void sendClaimMySetting() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();


        try {
            en.put("en", "CMSO");
            en.put("data", data);

            SocketManager.sendEvent(en, "CMSO");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MCR sends the long giftamout under "gold" together with the notification id; sendCoinRequest
     * builds the same two keys under CR.
     */
    public static void sendMoveCoins(String nid, long giftamout) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            data.put("nid", nid);
            data.put("gold", giftamout);

            en.put("en", "MCR");

            en.put("data", data);

            SocketManager.sendEvent(en, "MCR");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * UC carries the int type.
     */
    public static void sendUserCoupon(int type) {

        JSONObject en = new JSONObject();

        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            en.put("en", "UC");

            en.put("data", data);

            SocketManager.sendEvent(en, "UC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CR carries the same "nid" and "gold" pair as MCR in sendMoveCoins.
     */
    public static void sendCoinRequest(String nid, long gold) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            data.put("nid", nid);
            data.put("gold", gold);

            en.put("en", "CR");

            en.put("data", data);

            SocketManager.sendEvent(en, "CR");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MP carries an empty data object.
     */
    public static void sendMyProfile() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();


        try {

            en.put("en", "MP");

            en.put("data", data);

            SocketManager.sendEvent(en, "MP");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * UGH carries an empty data object.
     */
    public static void sendUserGameHistory() {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();


        try {

            en.put("en", "UGH");

            en.put("data", data);

            SocketManager.sendEvent(en, "UGH");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * CWA carries gid, the key BGCWA also uses.
     */
    public static void sendCardWait(String gid) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("gid", gid);

            en.put("en", "CWA");

            en.put("data", data);

            SocketManager.sendEvent(en, "CWA");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MUPT carries an empty data object.
     */
    public static void sendMyTablePoints() {


        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            en.put("en", "MUPT");

            en.put("data", data);

            SocketManager.sendEvent(en, "MUPT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ULGS carries an empty data object; it is a different event name from the ULGSN frame of
     * sendUserLogoutSn.
     */
    public static void sendUserLogout() {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            en.put("en", "ULGS");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "ULGS");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CSTC sends the three colour components and the coupon; no range check is made here, so
     * values outside 0 to 255 pass through unchanged.
     */
    public static void sendChatStyleColor(int red, int green, int blue, String couponCode) {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("red", red);
            dt_data.put("green", green);
            dt_data.put("blue", blue);
            dt_data.put("coupon", couponCode);

            en.put("en", "CSTC");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "CSTC");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * NCTH sends notes as "notes" and hearts under the singular key "heart".
     */
    public static void sendNotesCountHeart(int notes, int hearts) {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("notes", notes);
            dt_data.put("heart", hearts);

            en.put("en", "NCTH");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "NCTH");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same ULGSN frame with empty data as sendUserLogoutSn.
     */
    public static void sendLogoutSnNotify() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            en.put("en", "ULGSN");
            en.put("data", data);

            SocketManager.sendEvent(en, "ULGSN");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * CPCT uses the same keys as ST in sendSetTable minus "ltbid", with isnew taken from the
     * caller and "ms" fixed at 4.
     */
    public static void sendCreatePlayTable(long bv, String type, boolean isNew, int scoresLimit, int roundLimit, int handLimit) {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("mode", type);
            dt_data.put("bv", bv);
            dt_data.put("isnew", isNew);
            dt_data.put("pointplus", scoresLimit);
            dt_data.put("pointminus", roundLimit);
            dt_data.put("baglimit", handLimit);
            dt_data.put("ms", 4);


            en.put("en", "CPCT");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "CPCT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * NCTS reuses the colour key names of CSTC: oneStar as "red", twoStar as "green", threeStar as
     * "blue", plus noteCount as "notes".
     */
    public static void sendNotesCountStars(int oneStar, int twoStar, int threeStar, int noteCount) {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {

            dt_data.put("red", oneStar);
            dt_data.put("green", twoStar);
            dt_data.put("blue", threeStar);
            dt_data.put("notes", noteCount);

            en.put("en", "NCTS");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "NCTS");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The event name is the mixed-case "UserTurn"; value goes under "type" and uid under "id".
     */
    public static void sendUserTurn(String uid, String value) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("type", value);
            data.put("id", uid);
            en.put("en", "UserTurn");
            en.put("data", data);

            SocketManager.sendEvent(en, "UserTurn");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * CPT carries "bv", "mode", "pointplus", "pointminus" and the fixed "ms" 4, but neither
     * "isnew" nor "baglimit".
     */
    public static void sendPlayTableCreate(String gameCategory, long createBootValue, int scoresLimit, int roundLimit) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("bv", createBootValue);
            data.put("mode", gameCategory);
            data.put("pointplus", scoresLimit);
            data.put("pointminus", roundLimit);
            data.put("ms", 4);

            en.put("en", "CPT");
            en.put("data", data);

            SocketManager.sendEvent(en, "CPT");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * NOTESS carries an empty data object.
     */
    public static void sendNotesStatus() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "NOTESS");
            en.put("data", data);
            SocketManager.sendEvent(en, "NOTESS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * VR with "vr" and "type"; sendVideoRewardBonus uses the same event name with keys that depend
     * on flags.
     */
    public static void sendVideoReward(String type, long vr) {

        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("vr", vr);
            data.put("type", type);

            en.put("en", "VR");
            en.put("data", data);
            SocketManager.sendEvent(en, "VR");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the SP event with the stored profile data. A guest without a player id
     * is handed to PrefrenceManager instead.
     */

    public static void sendPlayerProfile(String id) {
        // Logs the stored player id before the guest check, so it appears on both paths.
        Logger.log("EVENT id " + PrefrenceManager.getPlayerId());
        // id must be non-null, since equals is called on it. On this path no SP frame is sent; the
        // guest id is passed on with true and the method returns.
        if (id.equals("guest") && PrefrenceManager.getPlayerId().isEmpty()) {

            PrefrenceManager.generateOneSignalIds(true, id);

            return;
        }
        JSONObject en = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("model", Build.MODEL);
            data.put("player_id", PrefrenceManager.getPlayerId());
            // When the stored type is the empty string, AppManager.defaultUserType is sent
            // instead; any other value, including one of only spaces, goes through as stored.
            data.put("ult", PrefrenceManager.getType().equals("") ? AppManager.defaultUserType : PrefrenceManager.getType());
            data.put("ue", PrefrenceManager.getFriendEmail());
            data.put("gender", PrefrenceManager.getGender());
            data.put("fid", PrefrenceManager.getFriendId());
            data.put("gid", PrefrenceManager.getGameId());
            data.put("fb_token", PrefrenceManager.getToken());
            // "aVersion" is filled from AppManager.soundLevel, the same field the exception
            // reports send as "version".
            data.put("aVersion", AppManager.soundLevel);
            data.put("pn", PrefrenceManager.getFriendName());
            data.put("pp", PrefrenceManager.getFriendImage());
            // "det" is always the literal "android", and "aov" below is the device API level from
            // Build.VERSION.SDK_INT.
            data.put("det", "android");
            data.put("cc", PrefrenceManager.getCountryCode());
            data.put("rfc", AppManager.profileImageUrl);
            data.put("isRate", PrefrenceManager.getIsRated());
            data.put("DId", PrefrenceManager.getSavedDeviceId());
            data.put("aov", Build.VERSION.SDK_INT);

            en.put("en", "SP");

            en.put("data", data);

            SocketManager.sendEvent(en, "SP");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * ND carries an empty data object.
     */
    public static void sendNewDeal() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();


        try {
            en.put("en", "ND");
            en.put("data", data);
            SocketManager.sendEvent(en, "ND");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each key is added only when its flag is set: "vr" when videochecking is true, "type" as "10%
     * Extra" when AppManager.isSpadesBroken is set, and "levelup" true when
     * AppManager.isSoundPlaying is set. For example, videochecking false with both flags false
     * sends an empty object under VR.
     */
    public static void sendVideoRewardBonus(boolean videochecking, long vrBonus) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            if (videochecking) {
                data.put("vr", vrBonus);
            }

            if (AppManager.isSpadesBroken) {
                data.put("type", "10% Extra");
            }


            if (AppManager.isSoundPlaying) {
                data.put("levelup", true);
            }

            en.put("en", "VR");
            en.put("data", data);
            SocketManager.sendEvent(en, "VR");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * DWL carries an empty data object.
     */
    public static void sendDownloadLink() {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            en.put("en", "DWL");
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "DWL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OCH sends the text under "r".
     */
    public static void sendOfferChoice(String txt) {
        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            en.put("en", "OCH");
            dt_data.put("r", txt);
            en.put("data", dt_data);
            SocketManager.sendEvent(en, "OCH");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendVideoCardDone(boolean video) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "VCD");
            en.put("data", data);
            SocketManager.sendEvent(en, "VCD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * DCM carries "conId", matching GMAM in sendConnectionMatch.
     */
    public static void sendDisconnectMatch(String cId) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {

            data.put("conId", cId);

            en.put("en", "DCM");
            en.put("data", data);
            SocketManager.sendEvent(en, "DCM");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OFC carries an empty data object.
     */
    public static void sendOpenFriendCards() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "OFC");
            en.put("data", data);
            SocketManager.sendEvent(en, "OFC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * NWWL carries an empty data object.
     */
    public static void sendNewWheelSpin() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "NWWL");
            en.put("data", data);
            SocketManager.sendEvent(en, "NWWL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an exception report to baseUrl + "EXEInsert", tagged with the app name, device model,
     * version and the user id from PrefrenceManager.getUid(). The response is only logged.
     */
    public static void sendExceptionReport(Context cxt, final String e) {
        // Logs the full text before sending, so the report is also kept locally when the POST
        // fails.
        Logger.log(logPrefix + " exception data " + e);
        try {
            RequestQueue ajax = Volley.newRequestQueue(cxt);
            String url = AppManager.baseUrl + "EXEInsert";
            JSONObject jo_param = new JSONObject();
            try {
                // The text goes out as the "obj" string; sendExceptionSpecial sends a JSON object
                // under the same key.
                jo_param.put("obj", e);
                jo_param.put("app", cxt.getString(R.string.app_name));
                jo_param.put("model", Build.MODEL);
                jo_param.put("version", AppManager.soundLevel);
                // If any put throws, the inner catch prints it and the request still goes out with
                // the fields set so far.
                jo_param.put("UID", PrefrenceManager.getUid());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // method 1: POST
            JsonObjectRequest o_req = new JsonObjectRequest(1,
                    url, jo_param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.log("Exception responce " + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.log("Exception url " + error);
                }
            });
            // Queued asynchronously on a new queue; this method returns before either listener
            // runs.
            ajax.add(o_req);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * OTN key mapping: sValue is sent as "tno", l as "amt", i as "gems" and isVideoChecking as
     * "isvideo", with ltid unchanged.
     */
    public static void sendOpenTableNow(String ltid, int sValue, long l, int i, boolean isVideoChecking) {


        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("ltid", ltid);
            dt_data.put("tno", sValue);
            dt_data.put("amt", l);
            dt_data.put("gems", i);
            dt_data.put("isvideo", isVideoChecking);

            en.put("en", "OTN");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "OTN");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same endpoint as sendExceptionReport, also carrying the event name and screen. Only
     * e.getMessage() is sent; a report with no exception (a null e) is sent without one.
     */
    public static void sendExceptionWithScreen(Context cxt, String screen, final String event, final Exception e) {
        try {
            RequestQueue ajax = Volley.newRequestQueue(cxt);
            String url = AppManager.baseUrl + "EXEInsert";
            JSONObject jo_param = new JSONObject();
            try {
                // Here "en" is a field inside the POST body holding the caller's event name, not
                // the socket envelope key.
                jo_param.put("en", event);
                jo_param.put("screen", screen);
                jo_param.put("obj", e == null ? null : e.getMessage());
                jo_param.put("model", Build.MODEL);
                jo_param.put("version", AppManager.soundLevel);
                jo_param.put("app", cxt.getString(R.string.app_name));
                jo_param.put("UID", PrefrenceManager.getUid());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // method 1: POST
            JsonObjectRequest o_req = new JsonObjectRequest(1,
                    url, jo_param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.log("Exception responce " + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.log("Exception url " + error);
                }
            });
            // The outer catch covers queue creation and the resource lookup, so a failed report
            // never throws into the caller.
            ajax.add(o_req);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * OUP carries "oppid".
     */
    public static void sendOpenUserProfile(final String oppid) {


        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("oppid", oppid);
            en.put("en", "OUP");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "OUP");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same endpoint and reply handling as sendExceptionReport, but the caller's JSONObject is
     * nested as "obj" and no "UID" is added.
     */
    public static void sendExceptionSpecial(Context cxt, final JSONObject obj) {
        Logger.log(logPrefix + " exception data special ");
        try {
            RequestQueue ajax = Volley.newRequestQueue(cxt);
            String url = AppManager.baseUrl + "EXEInsert";
            JSONObject jo_param = new JSONObject();
            try {
                jo_param.put("obj", obj);
                jo_param.put("app", cxt.getString(R.string.app_name));
                jo_param.put("model", Build.MODEL);
                jo_param.put("version", AppManager.soundLevel);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // method 1: POST
            JsonObjectRequest o_req = new JsonObjectRequest(1,
                    url, jo_param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.log("Exception responce " + response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.log("Exception url " + error);
                }
            });
            ajax.add(o_req);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }




    /**
     * Logs the recipient through Android's Log.d under the tag "SENT" rather than Logger; PC sends
     * the text as "body" and the from argument as "r".
     */
    public static void sendPrivateChat(String from, String chat) {
        Log.d("SENT", "r " + from);
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            data.put("body", chat);
            data.put("r", from);
            en.put("en", "PC");
            en.put("data", data);

            SocketManager.sendEvent(en, "PC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EGT carries "touId", the key sendPlayTable also uses.
     */
    public static void sendEnterGameTable(final String touid) {

        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("touId", touid);

            en.put("en", "EGT");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "EGT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * An isleague of -1 is sent as 0 and adds "isfree" 1, while any other value is sent unchanged
     * with no "isfree"; for example -1 gives "isleague" 0 with "isfree" 1, and 2 gives "isleague"
     * 2 alone. The other keys match CPCT in sendCreatePlayTable, plus "index".
     */
    public static void sendPlayGameRequest(long tourName, String time, boolean isNew, int scoresLimit, int roundLimit, int handLimit, int isleague, int index) {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();

        // The index is logged before any JSON is built.
        Logger.log(logPrefix + "Index " + index);
        try {


            data.put("mode", time);
            data.put("bv", tourName);
            data.put("isnew", isNew);
            data.put("pointplus", scoresLimit);
            data.put("pointminus", roundLimit);
            data.put("baglimit", handLimit);
            data.put("ms", 4);
            data.put("isleague", isleague == -1 ? 0 : isleague);
            data.put("index", index);
            if (isleague == -1) {

                data.put("isfree", 1);
            }

            en.put("en", "PLAYGAME");
            en.put("data", data);

            SocketManager.sendEvent(en, "PLAYGAME");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * EO carries an empty data object.
     */
    public static void sendEndOffer() {
        JSONObject en = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            en.put("en", "EO");
            en.put("data", data);

            SocketManager.sendEvent(en, "EO");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also sends PLAYGAME but with a different shape: an int "mode", "point", "isPrivate" and the
     * notification id under "isnotiid", with no "ms", "isleague" or "isfree".
     */
    public static void sendPlayGamePrivate(int mode, long amt, int points, boolean isPrivate, String isNotiId) {


        JSONObject en = new JSONObject();
        JSONObject dt_data = new JSONObject();
        try {
            dt_data.put("bv", amt);
            dt_data.put("mode", mode);
            dt_data.put("point", points);

            dt_data.put("isPrivate", isPrivate);
            dt_data.put("isnotiid", isNotiId);

            en.put("en", "PLAYGAME");
            en.put("data", dt_data);

            SocketManager.sendEvent(en, "PLAYGAME");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
