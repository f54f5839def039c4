package com.ss.arison

import org.json.JSONObject

/**
 * Settings a configuration screen changed, e.g. {"widget": 1}.
 */
class ConfigEvent(val json: JSONObject)
