/*
 * Turns a JSON response envelope into a JsonBean. parseJson reads the top-level success, code and
 * message fields and passes the object at data.adConfig to parseEntityBean. parseEntityBean fills
 * a new instance of the type argument by matching its declared field names to JSON keys. Parse
 * failures are printed and become null rather than being thrown.
 */
package com.priverex.ossdk.utils.net;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  解析json数据
 */
public class BaseJsonParse<EntityBean> {

    public BaseJsonParse() {
    }
    /**
     * 通过类型泛型解析json数据
     */
    public  JsonBean<EntityBean> parseJson(String json){
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A missing success, code, message, data or data.adConfig key throws JSONException,
            // which is caught below, so the whole call returns null. A bean that matched nothing
            // still gives a JsonBean whose bean is null.
            return new JsonBean<EntityBean>(
                    jsonObj.getBoolean("success"),
                    jsonObj.getInt("code"),
                    jsonObj.getString("message"),
                    parseEntityBean(jsonObj.getJSONObject("data").getJSONObject("adConfig")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过json和目标bean的对应关系，解析json数据获取bean
     */
    private EntityBean parseEntityBean(JSONObject jsonObject){
        try {

            boolean isValidBean = false;

            // The entity class is read from the generic superclass, so getClass() must be a
            // subclass that fixes the type argument, e.g. new BaseJsonParse<Foo>(){}. The class
            // also needs an accessible no-argument constructor for newInstance.
            Class<EntityBean> classEntity = (Class<EntityBean>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            Field[] fields = classEntity.getDeclaredFields();
            EntityBean entityBean = classEntity.newInstance();
            for (Field f : fields) {
                f.setAccessible(true);
                if(jsonObject.has(f.getName())){
                    isValidBean = true;
                    // The raw JSONObject.get value is stored as is, with no conversion, so each
                    // matching field needs a type that can hold it, such as String, Integer,
                    // Boolean or JSONObject.
                    f.set(entityBean, jsonObject.get(f.getName()));
                }
            }
            // A bean with no field named like any key is treated as absent, and null is returned.
            if(isValidBean){
                return entityBean;
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class JsonBean<EntityBean> {

        private Boolean success;
        private Integer code;
        private String message;

        private EntityBean bean;

        private JsonBean(Boolean success, Integer code, String message, EntityBean bean){
            this.success = success;
            this.code = code;
            this.message = message;

            this.bean = bean;
        }


        public Boolean getSuccess() {
            return success;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public EntityBean getBean() {
            return bean;
        }

        @Override
        public String toString() {
            return "JsonBean{" +
                    "success=" + success +
                    ", code=" + code +
                    ", message='" + message + '\'' +
                    ", bean=" + bean +
                    '}';
        }
    }
}
