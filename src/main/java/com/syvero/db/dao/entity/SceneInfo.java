package com.syvero.db.dao.entity;

/**
 * A card scene (the kind of card one creates, e.g. personal or work) as the card server gives it
 * and the local scene table keeps it: id, name, the watermark drawn on its cards and its status
 * ("1" in use).
 */
public class SceneInfo {

    private String sceneId;
    private String sceneName;
    private String sceneWatermark;
    private String status;

    public SceneInfo() {
    }

    public SceneInfo(String sceneId, String sceneName, String sceneWatermark, String status) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;
        this.sceneWatermark = sceneWatermark;
        this.status = status;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getSceneWatermark() {
        return sceneWatermark;
    }

    public String getStatus() {
        return status;
    }
}
