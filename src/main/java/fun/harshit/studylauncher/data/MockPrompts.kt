/*
 * Supplies interview practice prompts for each mock type by mixing a bundled bank with questions
 * fetched from the interview radar endpoint. TYPES maps each type key to a display label and to
 * the category sent to that endpoint, and both label and pick look keys up there. pick fetches
 * live questions first, then builds its result from the shuffled bank followed by the live ones,
 * so results vary between calls.
 */
package `fun`.harshit.studylauncher.data

import `fun`.harshit.studylauncher.Graph
import kotlinx.serialization.json.JsonPrimitive

/**
 * Prompt banks for the mock trainers, mixed with live questions from the
 * interview radar when it is reachable.
 */
object MockPrompts {
    /**
     * The first value is the key that callers pass to label and pick and that BANK is indexed by;
     * the third is the category placed in the radar query.
     */
    val TYPES = listOf(
        MockType("dsa", "DSA (LeetCode)", "dsa"),
        MockType("system", "System design", "system-design"),
        MockType("hld", "High-level design", "hld"),
        MockType("lld", "Low-level design (OOD)", "lld"),
        MockType("db", "Database / SQL", "database"),
        MockType("behavioral", "Behavioural", "behavioral"),
    )

    /**
     * An unknown key is returned unchanged as its own label.
     */
    fun label(key: String) = TYPES.firstOrNull { it.key == key }?.label ?: key

    /** Up to [count] prompts for a type, from the bundled bank and the live interview radar. */
    suspend fun pick(type: String, count: Int): List<String> {
        // A type missing from TYPES gets a null category and skips the network request, though its
        // BANK entry, if it has one, is still used.
        val category = TYPES.firstOrNull { it.key == type }?.category
        // Any exception from the request or from reading the response yields an empty live list,
        // so the call falls back to bank prompts alone.
        val live = if (category == null) emptyList() else runCatching {
            // Questions from every returned item are flattened into one list. Only JSON primitives
            // are kept, trimmed, limited to 12 to 160 characters and deduplicated, which also
            // drops JSON null, since its content "null" is four characters.
            Graph.api.get("/actions/interview-radar?kind=mock&category=$category&limit=30")
                .arr("items")
                .flatMap { it.arr("questions") }
                .mapNotNull { (it as? JsonPrimitive)?.content?.trim() }
                .filter { it.length in 12..160 }
                .distinct()
        }.getOrDefault(emptyList())
        // dsa has no bank entry, so its prompts come only from the radar, and an unreachable radar
        // leaves it with an empty list.
        val bundled = BANK[type] ?: emptyList()
        // Live questions are capped at count before merging. With count 10, the eight behavioral
        // bank prompts fill the first slots and live questions fill the remaining two. Duplicates
        // removed by distinct can leave fewer than count, and a negative count makes take throw.
        val fromLive = live.shuffled().take(count)
        // Bundled prompts first; live ones fill the gap
        return (bundled.shuffled() + fromLive).distinct().take(count)
    }

    /**
     * Every key here also appears in TYPES, while dsa has no entry. pick shuffles each list on
     * every call, so the order written here has no effect.
     */
    private val BANK: Map<String, List<String>> = mapOf(
        "system" to listOf(
            "Design a URL shortener", "Design a rate limiter",
            "Design Twitter or a news feed", "Design a chat app like WhatsApp",
            "Design a ride-sharing service like Uber", "Design a notification system",
            "Design a distributed cache", "Design YouTube or Netflix",
            "Design a payment system", "Design search autocomplete",
            "Design a web crawler", "Design Google Drive or Dropbox",
            "Design an API gateway", "Design a metrics and monitoring system",
            "Design a distributed message queue like Kafka", "Design Instagram",
            "Design a ticket booking system", "Design a key-value store",
            "Design a leaderboard", "Design a food delivery app"
        ),
        "hld" to listOf(
            "Draw the high-level architecture of an e-commerce site handling 10 million daily users",
            "Architecture of a real-time analytics pipeline",
            "Architecture of a video conferencing service",
            "Plan a migration from a monolith to microservices, with risks",
            "Design a multi-region, highly available login and auth service",
            "Architecture of a recommendation system",
            "Design a data warehouse and ETL for a startup",
            "Design a CDN-backed image service",
            "Design a fraud detection pipeline",
            "Architecture of an ML model serving platform"
        ),
        "lld" to listOf(
            "Design a parking lot", "Design an elevator system",
            "Design a library management system", "Design an ATM",
            "Design tic-tac-toe or chess", "Design Splitwise",
            "Design the model for a movie ticket booking site", "Design an LRU cache class",
            "Design a logging framework", "Design a vending machine",
            "Design Snake and Ladder", "Design a food-delivery cart and order flow",
            "Design a rate limiter class", "Design an in-memory file system",
            "Design an in-memory pub/sub", "Design a task scheduler",
            "Design a stock exchange order book", "Design a hotel booking system"
        ),
        "db" to listOf(
            "Design the schema for an e-commerce site, then write the query for the top 5 products by revenue each month",
            "Explain ACID and the four isolation levels, with an anomaly each",
            "When do you add an index and when does it hurt? Compare B-tree and hash indexes",
            "Normalise orders(order_id, customer, items, prices) from 1NF to 3NF",
            "SQL or NoSQL for a social network feed? Choose and justify",
            "How would you shard a users table and handle cross-shard queries?",
            "Write SQL: the second highest salary in each department",
            "Optimistic versus pessimistic locking, and deadlocks",
            "Design a schema for a multi-tenant SaaS product",
            "Read a slow JOIN's query plan and fix it",
            "What is replication lag and how does it affect reads?",
            "Explain the CAP theorem with a real database example"
        ),
        "behavioral" to listOf(
            "Tell me about a time you disagreed with a teammate",
            "Describe the project you are proudest of and your exact contribution",
            "Tell me about a failure and what you changed",
            "How do you handle tight deadlines and unclear requirements?",
            "Tell me about a time you led without authority",
            "Describe a conflict with a manager",
            "Tell me about a decision you made with incomplete data",
            "Why this company, and why now?"
        ),
    )
}
