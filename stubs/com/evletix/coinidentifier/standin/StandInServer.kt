package com.evletix.coinidentifier.standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetSocketAddress
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/**
 * Stands in, on 127.0.0.1, for the two outside servers the app calls (neither can be had here):
 * - the AI service, OpenAI-style chat completions: POST v1/chat/completions with
 *   "Authorization: Bearer <key>" (IdentifyApi);
 * - the image search, Serper-style: POST images with {"q": query} and the key in X-API-KEY
 *   (GoogleCustomSearch), plus GET img/<name>.png serving the small PNGs its answers point at.
 * A key not in validKeys gets 401. Every answer is computed from the request: a JSON-object
 * request gets the JSON object written at the end of its instructions, each key filled with a
 * value made from the coin's name (the user message; for a request with images, a name picked
 * from a hash of the image bytes sent); a chat-bot request gets an answer about its last question.
 */
class StandInServer(private val validKeys: Set<String> = setOf("test-key")) : java.io.Closeable {

    private var server: HttpServer? = null

    val baseUrl: String
        get() = "http://127.0.0.1:${server!!.address.port}/"

    fun start(): StandInServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "{\"error\":{\"message\":\"${e.javaClass.simpleName}\"}}")
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return this
    }

    override fun close() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            exchange.requestMethod == "GET" && path.startsWith("/img/") ->
                send(exchange, 200, png(path), "image/png")
            exchange.requestMethod == "POST" && path == "/v1/chat/completions" -> {
                val key = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ")
                if (key !in validKeys) return send(exchange, 401, UNAUTHORIZED)
                send(exchange, 200, chat(JsonParser.parseString(body(exchange)).asJsonObject))
            }
            exchange.requestMethod == "POST" && path == "/images" -> {
                if (exchange.requestHeaders.getFirst("X-API-KEY") !in validKeys) {
                    return send(exchange, 401, "{\"message\":\"Unauthorized.\",\"statusCode\":401}")
                }
                val query = JsonParser.parseString(body(exchange)).asJsonObject.get("q")?.asString.orEmpty()
                send(exchange, 200, images(query))
            }
            else -> send(exchange, 404, "{\"message\":\"Not found\"}")
        }
    }

    // ---- chat completions ----

    private fun chat(request: JsonObject): String {
        val texts = mutableListOf<Pair<String, String>>() // role, text
        val imageBytes = ByteArrayOutputStream()
        request.getAsJsonArray("messages")?.forEach { m ->
            val message = m.asJsonObject
            val role = message.get("role")?.asString.orEmpty()
            val content = message.get("content")
            if (content != null && content.isJsonArray) {
                content.asJsonArray.forEach { p ->
                    val part = p.asJsonObject
                    when (part.get("type")?.asString) {
                        "text" -> texts += role to part.get("text").asString
                        "image_url" -> imageBytes.write(imageData(part.getAsJsonObject("image_url").get("url").asString))
                    }
                }
            } else if (content != null && content.isJsonPrimitive) {
                texts += role to content.asString
            }
        }
        val hasImages = request.getAsJsonArray("messages")?.toString()?.contains("image_url") == true
        val instructions = texts.filter { it.first == "system" || hasImages }.joinToString("\n") { it.second }
        val template = if (request.has("response_format") || hasImages) lastJsonObject(instructions) else null
        val answer = if (template != null) {
            val name = if (hasImages) visionName(imageBytes.toByteArray())
            else texts.lastOrNull { it.first == "user" }?.second.orEmpty()
            gson.toJson(fill(template, name, ""))
        } else {
            chatBotAnswer(texts.lastOrNull { it.first == "user" }?.second.orEmpty())
        }
        val reply = JsonObject().apply {
            addProperty("id", "chatcmpl-standin-" + Integer.toHexString(answer.hashCode()))
            addProperty("object", "chat.completion")
            addProperty("created", (System.currentTimeMillis() / 1000).toInt())
            addProperty("model", request.get("model")?.asString ?: "stand-in")
            add("choices", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("index", 0)
                    add("message", JsonObject().apply {
                        addProperty("role", "assistant")
                        addProperty("content", answer)
                    })
                    addProperty("finish_reason", "stop")
                })
            })
            add("usage", JsonObject().apply {
                addProperty("prompt_tokens", instructions.length / 4)
                addProperty("completion_tokens", answer.length / 4)
                addProperty("total_tokens", (instructions.length + answer.length) / 4)
            })
        }
        return gson.toJson(reply)
    }

    /** The bytes an image URL carries: a data: URL's decoded payload, else the URL's own text. */
    private fun imageData(url: String): ByteArray =
        if (url.startsWith("data:") && url.contains(";base64,")) {
            Base64.getDecoder().decode(url.substringAfter(";base64,"))
        } else {
            url.toByteArray()
        }

    /** A coin name picked by the hash of the image bytes; "" when no image bytes were sent. */
    private fun visionName(bytes: ByteArray): String {
        if (bytes.isEmpty()) return ""
        val h = hash(bytes)
        val (country, _, coin) = COINS[(h % COINS.size).toInt()]
        return "$country $coin ${1900 + (h / 7 % 120).toInt()}"
    }

    /** The last balanced {...} in the text that parses as a JSON object: the reply's template. */
    private fun lastJsonObject(text: String): JsonObject? {
        var end = text.lastIndexOf('}')
        while (end >= 0) {
            var depth = 0
            for (i in end downTo 0) {
                if (text[i] == '}') depth++
                if (text[i] == '{' && --depth == 0) {
                    runCatching { JsonParser.parseString(text.substring(i, end + 1)) }.getOrNull()
                        ?.takeIf { it.isJsonObject }?.let { return it.asJsonObject }
                    break
                }
            }
            end = text.lastIndexOf('}', end - 1)
        }
        return null
    }

    /** The template with each value replaced by one computed from the coin's name. */
    private fun fill(template: JsonElement, name: String, key: String): JsonElement = when {
        template.isJsonObject -> JsonObject().apply {
            template.asJsonObject.entrySet().forEach { (k, v) -> add(k, fill(v, name, k)) }
        }
        template.isJsonArray -> JsonArray().apply {
            template.asJsonArray.firstOrNull()?.let { add(fill(it, name, key)) }
        }
        else -> JsonPrimitive(value(name, key, template.asString))
    }

    /** One value: what the description asks for, made from the name. */
    private fun value(name: String, key: String, description: String): String {
        val d = description.lowercase()
        val h = hash("$name|$key".toByteArray())
        val coin = coinOf(name)
        val year = Regex("\\b(1[5-9]\\d\\d|20[0-2]\\d)\\b").find(name)?.value ?: (1800 + h % 220).toString()
        val low = 1 + hash(name.toByteArray()) % 90
        return when {
            key == "name" && name.isEmpty() && "not a coin" in d -> "not a coin"
            key == "name" -> name
            "whole number" in d -> if (name.isEmpty()) "0" else (1 + h % 100).toString()
            "iso" in d || "alpha-2" in d -> coin.second
            "countr" in d -> coin.first
            "us dollars" in d && "min - " in d -> "$$low - $${low * 3}"
            "us dollars" in d && "lowest" in d -> "$$low"
            "us dollars" in d && "highest" in d -> "$${low * 3}"
            "us dollars" in d -> "$${low + h % (low * 2)}"
            "mint mark" in d -> "$year ${listOf("P", "D", "S", "")[(h % 4).toInt()]}".trim()
            "year" in d -> year
            "in mm" in d -> "${10 + h % 30}.${h % 10} mm"
            "in g" in d -> "${1 + h % 30}.${h / 10 % 10} g"
            "number minted" in d -> "${1 + h % 900},${(100 + h % 900)},000"
            else -> "${description.substringBefore(',').substringBefore(':').trim()} of the $name".replaceFirstChar { it.uppercase() }
        }
    }

    /** The country (name, ISO code) and coin type named in (or hashed from) a coin's name. */
    private fun coinOf(name: String): Triple<String, String, String> =
        COINS.firstOrNull { (country, _, coin) ->
            name.contains(country, true) || name.contains(coin.substringAfter(' '), true)
        } ?: COINS[(hash(name.toByteArray()) % COINS.size).toInt()]

    private fun chatBotAnswer(question: String): String {
        val q = question.trim().ifEmpty { "your question" }
        val coin = coinOf(q)
        return "You asked: \"$q\". A numismatist would look at the coin's year, mint mark and condition first; " +
            "for a ${coin.third} from ${coin.first}, those three decide most of its value."
    }

    // ---- image search ----

    private fun images(query: String): String {
        val slug = query.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "image" }
        val list = JsonArray()
        for (i in 1..4) list.add(JsonObject().apply {
            addProperty("title", "$query $i")
            addProperty("imageUrl", "${baseUrl}img/$slug-$i.png")
            addProperty("link", "${baseUrl}page/$slug-$i")
        })
        return gson.toJson(JsonObject().apply {
            add("searchParameters", JsonObject().apply { addProperty("q", query); addProperty("type", "images") })
            add("images", list)
        })
    }

    /** An 8x8 PNG of one colour derived from the path. */
    private fun png(path: String): ByteArray {
        val rgb = hash(path.toByteArray()).toInt()
        val raw = ByteArrayOutputStream()
        repeat(8) {
            raw.write(0)
            repeat(8) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) }
        }
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, bytes: ByteArray) {
            data.writeInt(bytes.size)
            val typed = type.toByteArray() + bytes
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteArrayOutputStream().apply {
            DataOutputStream(this).apply { writeInt(8); writeInt(8); write(byteArrayOf(8, 2, 0, 0, 0)) }
        }.toByteArray())
        chunk("IDAT", ByteArrayOutputStream().apply {
            DeflaterOutputStream(this).use { it.write(raw.toByteArray()) }
        }.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    // ---- plumbing ----

    private fun hash(bytes: ByteArray): Long = CRC32().apply { update(bytes) }.value

    private fun body(exchange: HttpExchange) = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun send(exchange: HttpExchange, code: Int, text: String) =
        send(exchange, code, text.toByteArray(), "application/json")

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private companion object {
        val gson = Gson()
        const val UNAUTHORIZED = "{\"error\":{\"message\":\"Incorrect API key provided.\"," +
            "\"type\":\"invalid_request_error\",\"param\":null,\"code\":\"invalid_api_key\"}}"
        val COINS = listOf(
            Triple("United States", "US", "Morgan Dollar"),
            Triple("United Kingdom", "GB", "Sovereign"),
            Triple("Canada", "CA", "Maple Leaf"),
            Triple("France", "FR", "Franc"),
            Triple("Germany", "DE", "Mark"),
            Triple("Japan", "JP", "Yen"),
            Triple("Mexico", "MX", "Peso"),
            Triple("India", "IN", "Rupee"),
        )
    }
}
