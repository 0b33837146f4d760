package com.selmedor.communicate.webserver;

import android.content.Context;
import android.util.Log;

import com.selmedor.communicate.bean.remote.RemoteInfo;

import fi.iki.elonen.NanoHTTPD;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * HTTP server bound to port 9000. Each request's parameters are copied onto a RemoteInfo before
 * anything else is done with them.
 */
public class AmServer extends NanoHTTPD {

    private Context context = null;


    public AmServer(Context context) {
        super(9000);
        this.context = context;
    }

    @Override
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {


        Log.d("XXXXX httdp:", uri);


        // ======== deal GET and POST RemoteInfo ============
        try {

            // Parameters are matched to fields by exact name. A null or empty action ends handling
            // at once.
            RemoteInfo info = (RemoteInfo) mapToObject(parms,RemoteInfo.class);
            if (info.action == null || info.action.isEmpty()) {

                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    //-------------request parms to object-----------
    private static Object mapToObject(Map<String, String> map, Class<?> beanClass) throws Exception {
        if (map == null)
            return null;

        // newInstance needs a no-argument constructor. Only fields declared on this class are
        // filled, not inherited ones.
        Object obj = beanClass.newInstance();

        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            int mod = field.getModifiers();
            // Static and final fields are left untouched.
            if(Modifier.isStatic(mod) || Modifier.isFinal(mod)){
                continue;
            }

            field.setAccessible(true);
            // A missing key sets a String field to null, but int and boolean fields keep their
            // defaults. Fields of other types are ignored.
            if (field.getType() == String.class) {
                field.set(obj, map.get(field.getName()));
            }else if (field.getType() == int.class) {
                if (map.get(field.getName()) != null) {
                    // A non-numeric value throws NumberFormatException out of this method.
                    field.set(obj, Integer.parseInt(map.get(field.getName())));
                }
            }else if (field.getType() == boolean.class) {
                if (map.get(field.getName()) != null) {
                    // Any value other than "true", in any case, gives false.
                    field.set(obj, Boolean.parseBoolean(map.get(field.getName())));
                }
            }
        }

        return obj;
    }
}
