/*
 * Turns a response body into the requested type via fastjson; the before and after request hooks
 * do nothing.
 */
package android.core.compat.bean;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class CustomResponseParser implements ResponseParser<String> {
    public CustomResponseParser(){
    }

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {

    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        // Passing resultType rather than resultClass keeps generic arguments such as a List
        // element type.
        return  JSON.parseObject(result, resultType);
    }
}
