/*
 * Holds three configuration paths as plain strings, with getters, setters and a one-line toString
 * for logging; nothing checks or joins the paths.
 */
package cn.jalsavel.model;

/**
 * 配置参数模型类
 */
public class ModelConfig {

    private String corePath;        //核心路径
    private String bsPath;          //Bs路径
    private String filePath;        //文件路径

    public ModelConfig(){

    }

    public String getBsPath() {
        return bsPath;
    }

    public String getCorePath() {
        return corePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setBsPath(String bsPath) {
        this.bsPath = bsPath;
    }

    public void setCorePath(String corePath) {
        this.corePath = corePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        // Null paths print as the word null, so an unset field is visible in the output.
        return "【corePath:"+corePath+"  bsPath:"+bsPath+"  filePath:"+filePath+"】";
    }

}
