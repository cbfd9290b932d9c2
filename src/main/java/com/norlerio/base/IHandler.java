package com.norlerio.base;

import com.alibaba.fastjson.JSONObject;

/**
 * A receiver of the script's commands. MessageManager hands every command to every registered
 * handler, and each acts only on the "cmd" values it knows.
 */
public interface IHandler {
    /**
     * json is the parsed command object, with its name under "cmd".
     */
    void handle(JSONObject json);
}
