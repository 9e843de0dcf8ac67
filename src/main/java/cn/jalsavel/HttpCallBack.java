/*
 * Turns a raw HTTP response into a ModelApi for the okhttp Callback chain. The body is parsed as
 * JSON and statusCode and msg are copied over. On success, the result field becomes either a Map
 * or a List.
 */
package cn.jalsavel;

import cn.jalsavel.model.ModelApi;
import cn.jalsavel.util.KSJson;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class HttpCallBack extends Callback<ModelApi>
{
    @Override
    public ModelApi parseNetworkResponse(Response response, int id) throws Exception
    {
        // Filled step by step; if any step throws, the stack trace is printed and the partly
        // filled object is still returned, so callers must check its status code.
        ModelApi modelApi = new ModelApi<>();
        try
        {
            String string = response.body().string();
            JSONObject object = new JSONObject(string);

            // getInt throws when statusCode is absent or not numeric, which jumps to the catch
            // before anything is copied.
            int statusCode = object.getInt("statusCode");
            modelApi.setStatusCode(statusCode);
            modelApi.setMsg(object.has("msg") ? object.getString("msg") : "");
            if(statusCode == ModelApi.CODE_SUCCESS)
            {
                // A missing result key throws into the catch; a result that is neither an object
                // nor an array, such as a plain string or number, leaves both result fields unset.
                Object jsonObj = object.get("result");
                if(jsonObj instanceof JSONObject)
                {
                    Map map = KSJson.toMap((JSONObject) jsonObj);
                    modelApi.setResult(map);
                }else if(jsonObj instanceof JSONArray)
                {
                    List list = KSJson.toList((JSONArray) jsonObj);
                    modelApi.setResultList(list);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return modelApi;
    }
}
