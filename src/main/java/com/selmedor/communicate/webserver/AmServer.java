/*
 * Serves HTTP requests over NanoHTTPD and turns each one into a remote command. serve first checks
 * the optional token. mapToObject then copies the request parameters, by field name, onto a new
 * RemoteInfo. The filled object and the parameters re-encoded as JSON text go to
 * RemoteHandlers.doHandler. Every outcome, exceptions included, is answered through doResponse as
 * a small JSON body with a numeric ret and a msg.
 */
package com.selmedor.communicate.webserver;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selmedor.communicate.bean.remote.RemoteInfo;
import com.selmedor.communicate.global.gson.NullStringToEmptyAdapterFactory;
import com.selmedor.communicate.socket.RemoteHandlers;

import fi.iki.elonen.NanoHTTPD;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP server bound to the given port (the HttpdPort setting). Each request's parameters are
 * copied onto a RemoteInfo and handled like a socket command.
 */
public class AmServer extends NanoHTTPD {

    private Context context = null;
    /**
     * Expected token. Null or empty turns the check in serve off.
     */
    private String token = "";


    public AmServer(Context context, int port, String token) {
        super(port);
        this.context = context;
        this.token = token;
    }

    @Override
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {


        Log.d("XXXXX httdp:", uri);


        // HttpdToken, when set, must come as the parameter "token" or the header "token".
        if (token != null && !token.isEmpty()) {
            // A query or form parameter wins over a header of the same name; the header is read
            // only when the parameter is absent.
            String reqToken = parms.get("token");
            if (reqToken == null)
                reqToken = headers.get("token");
            // A missing token leaves reqToken null, which equals no non-empty token, so the
            // request gets 403 with ret -1.
            if (!token.equals(reqToken)) {
                return doResponse(Response.Status.FORBIDDEN, -1, "bad token");
            }
        }

        // ======== deal GET and POST RemoteInfo ============
        try {

            // Any exception here, such as a non-numeric value for an int field or bad JSON for a
            // payload field, falls to the catch below and gives 400 with ret -1.
            RemoteInfo info = (RemoteInfo) mapToObject(parms,RemoteInfo.class);
            if (info.action == null || info.action.isEmpty()) {

                return doResponse(Response.Status.BAD_REQUEST, -1, "no action");
            }

            // A handled command answers ret 0 with the action as msg. A false result still answers
            // HTTP 200, but with ret 1.
            if (RemoteHandlers.doHandler(info, new JSONObject(parms).toString())) {
                return doResponse(Response.Status.OK, 0, info.action);
            }
            return doResponse(Response.Status.OK, 1, "bad remote cmd:" + info.action);

        } catch (Exception e) {
            e.printStackTrace();
            return doResponse(Response.Status.BAD_REQUEST, -1, e.toString());
        }
    }

    /**
     * Builds the body as {"ret":..,"msg":..}. ret is 0 for a handled command, 1 for an unhandled
     * one and -1 for a rejected request or an exception.
     */
    private static Response doResponse(Response.Status status, int ret, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFixedLengthResponse(status, "application/json", json.toString());
    }
    //-------------request parms to object-----------
    private static Object mapToObject(Map<String, String> map, Class<?> beanClass) throws Exception {
        if (map == null)
            return null;

        // Needs a no-argument constructor on the bean class. Only fields declared by that class
        // itself are walked, not inherited ones.
        Object obj = beanClass.newInstance();

        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            int mod = field.getModifiers();
            if(Modifier.isStatic(mod) || Modifier.isFinal(mod)){
                continue;
            }

            field.setAccessible(true);
            // A missing key sets a String field to null, but int and boolean fields keep their
            // defaults. Fields of other types (the payloads) are read from JSON text when given.
            if (field.getType() == String.class) {
                field.set(obj, map.get(field.getName()));
            }else if (field.getType() == int.class) {
                if (map.get(field.getName()) != null) {
                    field.set(obj, Integer.parseInt(map.get(field.getName())));
                }
            }else if (field.getType() == boolean.class) {
                if (map.get(field.getName()) != null) {
                    field.set(obj, Boolean.parseBoolean(map.get(field.getName())));
                }
            }else if (map.get(field.getName()) != null) {
                Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                field.set(obj, gson.fromJson(map.get(field.getName()), field.getType()));
            }
        }

        return obj;
    }
}
