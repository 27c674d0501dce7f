package app.json

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/** Parses this text as JSON; throws JsonSyntaxException when it is not JSON. */
fun String.parseJson(): JsonElement = JsonParser.parseString(this)
