// Stands in for the Turbo Android library, which no registry serves here: only what the app calls.
package dev.fenlario.turbo.config

import android.content.Context
import android.net.Uri
import org.json.JSONObject

/** The rules of a JSON asset: { "rules": [ { "patterns": [regex, …], "properties": { … } } ] }. */
class TurboPathConfiguration(context: Context, location: Location) {
    data class Location(val assetFilePath: String)

    private val rules = JSONObject(context.assets.open(location.assetFilePath).bufferedReader().use { it.readText() })
        .getJSONArray("rules")

    /** The properties of every rule with a pattern found in the location's path; later rules win. */
    fun properties(location: String): Map<String, Any> {
        val path = Uri.parse(location).path ?: ""
        val properties = HashMap<String, Any>()
        for (i in 0 until rules.length()) {
            val rule = rules.getJSONObject(i)
            val patterns = rule.getJSONArray("patterns")
            if ((0 until patterns.length()).any { Regex(patterns.getString(it)).containsMatchIn(path) }) {
                val ruleProperties = rule.getJSONObject("properties")
                ruleProperties.keys().forEach { properties[it] = ruleProperties.get(it) }
            }
        }
        return properties
    }
}
