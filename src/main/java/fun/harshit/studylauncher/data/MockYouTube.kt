/*
 * Builds two fixed sample courses from title lists and serves them to lookup and keyword search.
 * Each course is built once, on first access, and reused after that. getAll feeds both playlist
 * lookup by id and search. Search wraps each matching course as a hit and returns all hits in a
 * single page.
 */
package `fun`.harshit.studylauncher.data

object MockYouTube {

    private val sysTitles = listOf(
        "Course overview and how to study",
        "Latency, throughput and availability", "Back-of-envelope estimation",
        "Load balancing", "Caching strategies", "Cache eviction and invalidation", "CDNs and edge caching",
        "SQL versus NoSQL", "Indexes and B-trees", "Replication", "Sharding and partitioning",
        "Consistent hashing", "CAP theorem and PACELC", "Consistency models",
        "Message queues", "Kafka internals", "Pub/sub versus queues", "Idempotency and retries", "Rate limiting",
        "API design: REST versus gRPC", "WebSockets and long polling", "Microservices versus monolith",
        "Service discovery", "API gateways", "Circuit breakers and bulkheads",
        "Distributed transactions and sagas", "Consensus: Raft", "Leader election", "Distributed locks",
        "Unique ID generation",
        "Design a URL shortener", "Design a news feed", "Design a chat system", "Design a video platform",
        "Design a rate limiter service", "Design search autocomplete", "Design ride hailing",
        "Observability: logs, metrics, traces", "Security basics for system design", "Mock interview and wrap-up"
    )

    private val algoTitles = listOf(
        "Big-O and how to measure it", "Arrays and hashing", "Two pointers", "Sliding window",
        "Stacks and queues", "Binary search", "Linked lists", "Trees and BSTs",
        "Heaps and priority queues", "Graphs: BFS and DFS", "Dynamic programming", "Greedy and backtracking"
    )

    /**
     * Built lazily on first read, so repeated getAll calls return the same course instance.
     */
    val systemDesign: YtCourse by lazy {
        build("SAMPLE_SYSDESIGN", "System Design: the full course (sample)",
            "Sample Academy", "SAMPLEsd", sysTitles, base = 9)
    }
    val algorithms: YtCourse by lazy {
        build("SAMPLE_ALGOS", "Algorithms for interviews (sample)",
            "Sample Academy", "SAMPLEal", algoTitles, base = 14)
    }

    private fun build(id: String, title: String, channel: String, idPrefix: String, titles: List<String>, base: Int): YtCourse {
        // Video ids are the prefix plus a three-digit index counted from 1, as in SAMPLEsd001.
        // Duration in seconds is 60 × (base + (i·37 mod 19)) + (i·13 mod 60). With base 9, i=0
        // gives 540 and i=1 gives 60×27+13 = 1633. The course total is the sum of these durations.
        val videos = titles.mapIndexed { i, t ->
            YtVideo(
                "$idPrefix%03d".format(i + 1), t,
                60 * (base + i * 37 % 19) + (i * 13 % 60), "", i,
                // sample upload dates Jan–Sep 2024
                "2024-0${(i % 9) + 1}-1${i % 9}"
            )
        }
        return YtCourse(id, title, channel, "", videos.sumOf { it.durationSec }, videos, true)
    }

    fun getAll(): List<YtCourse> = listOf(systemDesign, algorithms)
    /**
     * Matches the course id without regard to case, and returns null when no course has that id.
     */
    fun playlist(key: String): YtCourse? = getAll().firstOrNull { it.id.equals(key, ignoreCase = true) }

    /** Keyword match over mock courses. */
    fun search(q: String, type: String): YtHitPage {
        if (type == "video") return YtHitPage(emptyList(), null)   // no loose-video hits in mock
        // A blank query matches every course. Otherwise one-character tokens are dropped, and a
        // course matches when any remaining token appears in its lowercased title or in the shared
        // keyword string. So "interview" matches both courses, while a query made only of single
        // letters matches none.
        val needle = q.trim().lowercase()
        val hits = getAll().filter { c ->
            needle.isEmpty() || needle.split(' ').filter { it.length > 1 }.any { t ->
                c.title.lowercase().contains(t) || ("system design algorithms interview course").contains(t) }
        }.map { YtHit(it.id, it.title, it.channel, it.thumb, it.total, null, false) }
        return YtHitPage(hits, null)
    }
}
