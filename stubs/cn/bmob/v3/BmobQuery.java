/*
 * Stand-in for the Bmob SDK's query: getObject reads <server>/1/classes/<record class>/<objectId>
 * over HTTP off the main thread, fills the record's String fields by name from the JSON reply and calls
 * the listener on the main thread.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

public class BmobQuery<T> {

    public void getObject(final String objectId, final QueryListener<T> listener) {
        final Class<?> recordClass = (Class<?>) ((ParameterizedType) listener.getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                T record = null;
                BmobException error = null;
                try {
                    record = read(recordClass, objectId);
                } catch (BmobException e) {
                    error = e;
                } catch (Exception e) {
                    error = new BmobException(9016, e.toString());
                }
                final T result = record;
                final BmobException exception = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done(result, exception);
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private T read(Class<?> recordClass, String objectId) throws Exception {
        // No application id or key headers are sent, unlike the SDK's REST calls, which carry
        // them.
        URL url = new URL(Bmob.getServer() + "/1/classes/" + recordClass.getSimpleName() + "/" + objectId);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new BmobException(code, connection.getResponseMessage());
            }
            JSONObject json = new JSONObject(readAll(connection.getInputStream()));
            Object record = recordClass.getDeclaredConstructor().newInstance();
            for (Class<?> c = recordClass; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    String name = field.getName();
                    // Only String fields are filled, and other fields keep their defaults, unlike
                    // the SDK, which maps every field type from the JSON.
                    if (field.getType() == String.class && json.has(name)) {
                        field.setAccessible(true);
                        field.set(record, json.isNull(name) ? null : json.get(name).toString());
                    }
                }
            }
            return (T) record;
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
