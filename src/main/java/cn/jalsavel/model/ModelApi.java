/*
 * Wraps the status code, message and payload of an API reply, with the payload held either as a
 * single map or as a list.
 */
package cn.jalsavel.model;

import java.util.List;
import java.util.Map;

/**
 * API访问返回数据模型类
 */
public class ModelApi<T> {

    /**
     * isSuccess treats only a status code equal to this value as success.
     */
    public final static int CODE_SUCCESS = 8;

    private int statusCode;
    private String msg;
    private Map result;
    private List resultList;

    @Override
    public String toString(){
        // When both result and resultList are set, only result is printed.
        if(result != null){
            return "【code:"+statusCode+"  msg:"+msg+"  result:"+result+"】";
        }else if(resultList != null){
            return "【code:"+statusCode+"  msg:"+msg+"  resultList:"+resultList+"】";
        }else{
            return "【code:"+statusCode+"  msg:"+msg;
        }
    }

    public String getMsg() {
        return msg;
    }

    public Map getResult() {
        return result;
    }

    public List getResultList() {
        return resultList;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * A new instance has statusCode 0, so this returns false until setStatusCode(8) is called.
     */
    public boolean isSuccess(){
        return statusCode == CODE_SUCCESS;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Map result) {
        this.result = result;
    }

    public void setResultList(List resultList) {
        this.resultList = resultList;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
