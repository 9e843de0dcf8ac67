/*
 * Holds the chat SDK's session state in memory: app info, merged config, the visitor's session
 * map, the list of agents (custs) and the agent currently serving the visitor. Visitor updates and
 * agent lists can arrive in either order, and each side tries to resolve the current agent by
 * matching curCsId against custId. Getters return null or empty values while their backing map is
 * unset.
 */
package cn.jalsavel;

import android.content.Context;

import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.MD5;
import cn.jalsavel.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KSData
{
    /**
     * Must be set through setAppInfo before getVisitorId or getAppInfo(key) are called, as both
     * dereference it without a null check.
     */
    private Map appInfo;
    private String conversationResult;
    private String goodsInfo;
    private Map vcaInfo;
    private Map visitorInfo;
    /**
     * Starts empty; addConfig merges into it while setConfig replaces it outright.
     */
    private Map ksConfig = new HashMap<>();
    /**
     * Starts as an empty list so getCust can loop before setCusts is ever called.
     */
    private List<Map> custs = new ArrayList<>();
    /**
     * setVisitorSubInfo overwrites this, possibly with null, while setCusts replaces it only when
     * it finds a match.
     */
    private Map curCustInfo;


    private boolean isShield;

    /**
     *设置为挂起状态
     * @param conversationResult
     */
    public void setConversationResult(String conversationResult) {
        this.conversationResult = conversationResult;
        // Only the exact text "isShiled" marks the conversation as shielded; any other value,
        // including null, clears the flag.
        if("isShiled".equals(conversationResult))
        {
            isShield = true;
        }else
        {
            isShield = false;
        }
        KSUtil.print("KSData conversationResult:"+conversationResult);
    }

    /**
     * 设置SDK配置
     */
    public void addConfig(Map map) {
        if (map == null)
        {
            return;
        }
        // Keys in the new map overwrite existing ones and all other keys are kept.
        ksConfig.putAll(map);
        KSUtil.print("KSData ksConfig:"+ksConfig);
    }

    public void setVisitorSubInfo(Map map)
    {
        if (map == null)
        {
            return;
        }

        if(visitorInfo == null)
        {
            visitorInfo = new HashMap<>();
        }
        // Merged rather than replaced, so a partial update keeps earlier fields such as visitorId
        // or recId.
        visitorInfo.putAll(map);
        // A missing or unparseable curCsId is stored as 0, so getCurCsId returns 0 rather than
        // null after this call, and curCustInfo becomes null unless an agent has custId 0.
        Integer curCsId = StringUtil.getInteger(map.get("curCsId"));
        if(curCsId == null)
        {
            curCsId = 0;
        }
        visitorInfo.put("curCsId",curCsId);
        if(curCsId != null)
        {
            curCustInfo = getCust(curCsId);
        }

        // Status 6 drops the whole visitor map, so getRecId, getCurStatus and getCurCsId return
        // null and getVisitorName returns an empty string until new info arrives; curCustInfo is
        // left as it was.
        Integer curStatus =StringUtil.getInteger(map.get("curStatus")) ;
        //服务结束
        if(curStatus != null && curStatus == 6)
        {
            visitorInfo = null;
        }


    }

    /**
     *设置坐席客服信息
     * @param custs
     */
    public void setCusts(List<Map> custs) {
        if (custs == null)
        {
            return;
        }
        // The caller's list is stored by reference.
        this.custs = custs;
        if(visitorInfo != null)
        {
            for (Map cust : custs)
            {
                Object curCsId = visitorInfo.get("curCsId");
                // Matching uses equals, so both sides need the same boxed type, e.g. Integer 5
                // matches Integer 5 but not Long 5; with no match the previous curCustInfo stays.
                if(curCsId != null && curCsId.equals(cust.get("custId")))
                {
                    curCustInfo = cust;
                    break;
                }
            }
        }
        KSUtil.print("KSData custs:"+custs);
    }

    public String getCustCurName()
    {
        if(curCustInfo == null)
        {
            return "";
        }
        // Returns null if the agent map has no nickName entry.
        return (String) curCustInfo.get("nickName");
    }

    public Map getCust(Integer custId)
    {
        for (Map cust : custs)
        {
            // custId must not be null, and Integer.equals matches only Integer values stored under
            // custId.
            if(custId.equals(cust.get("custId")))
            {
                return cust;
            }
        }
        return null;
    }

    public Long getRecId()
    {
        if(visitorInfo != null)
        {
            return StringUtil.getLong(visitorInfo.get("recId"));
        }
        return null;
    }

    public String getVisitorId(Context context)
    {
        if(visitorInfo != null)
        {
            // A stored visitorId wins; otherwise the appKey and the device unique id are
            // concatenated and MD5-hashed, e.g. appKey "k1" and id "abc" hash the text "k1abc".
            if(visitorInfo.get("visitorId") == null)
            {
                return MD5.MD5Encode(appInfo.get("appKey") + KSUtil.getUniqueId(context));
            }else
            {
                return (String) visitorInfo.get("visitorId");
            }

        }
        return MD5.MD5Encode(appInfo.get("appKey") + KSUtil.getUniqueId(context));
    }

    public String getVisitorName()
    {
        if(visitorInfo != null)
        {
            return (String) visitorInfo.get("visitorName");
        }
        return "";
    }

    public Integer getCurStatus()
    {
        if(visitorInfo != null)
        {
            return StringUtil.getInteger(visitorInfo.get("curStatus"));
        }
        return null;
    }

    public Integer getCurCsId()
    {
        if(visitorInfo != null)
        {
            return StringUtil.getInteger(visitorInfo.get("curCsId"));
        }
        return null;
    }

    public Integer getCompId()
    {
        if(appInfo != null)
        {
            return StringUtil.getInteger(appInfo.get("compId"));
        }
        return null;
    }

    public Object getAppInfo(String key)
    {
        return appInfo.get(key);
    }

    public Map getAppInfo() {
        return appInfo;
    }

    public Object getConfig(String key)
    {
        return ksConfig.get(key);
    }

    public boolean getNoLogo()
    {
        if(ksConfig != null)
        {
            // A missing noLogo key yields false; any present value is converted by
            // StringUtil.getBoolean.
            if(ksConfig.get("noLogo") != null)
            {
                return StringUtil.getBoolean(ksConfig.get("noLogo"));
            }else
            {
                return false;
            }

        }else
        {
            return false;
        }
    }

    public String getConversationResult() {
        return conversationResult;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public Map getVcaInfo() {
        return vcaInfo;
    }

    public Map getVisitorInfo() {
        return visitorInfo;
    }

    public boolean isShield() {
        return isShield;
    }

    public void setAppInfo(Map appInfo) {
        this.appInfo = appInfo;
    }

    public void setConfig(Map ksConfig) {
        if (ksConfig == null)
        {
            return;
        }
        // Replaces the whole config, dropping anything merged earlier by addConfig.
        this.ksConfig = ksConfig;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setShield(boolean shield) {
        isShield = shield;
    }

    public void setVcaInfo(Map vcaInfo)
    {
        if (vcaInfo == null)
        {
            return;
        }
        this.vcaInfo = vcaInfo;
    }

    public void setVisitorInfo(Map visitorInfo) {
        // Unlike setVisitorSubInfo, this replaces the map wholesale, accepts null and leaves
        // curCustInfo untouched.
        this.visitorInfo = visitorInfo;
    }
}
