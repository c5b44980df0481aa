/*
 * Builds an in-memory audiobook catalogue from a fixed seed list and serves it through listing,
 * lookup, search and shelf calls. Each seed becomes an Audiobook through build, which derives the
 * total and per-chapter durations and forms archive.org media paths from the seed's ia field. The
 * cached all list holds books without chapters for browsing, while item rebuilds one book with its
 * chapters on every call. search pages over all in tens, and shelves groups all by position,
 * duration or author.
 */
package `fun`.harshit.studylauncher.data

/**
 * Media (audiobooks) data source: LibriVox recordings hosted on archive.org,
 * each linked to its Project Gutenberg text.
 */
object MockMedia {
    /**
     * Raw input for build: num forms the librivox id, gut forms the gutenberg id, hours and
     * sections set the durations, and ia names both the archive folder and the file stem.
     */
    class Seed(
        val num: Int,
        val ia: String,
        val title: String,
        val author: String,
        val gut: Int,
        val hours: Double,
        val sections: Int,
        val reader: String,
        val desc: String,
        val lang: String = "en",
    )

    private val seeds = listOf(
        Seed(253, "pride_and_prejudice_librivox", "Pride and Prejudice", "Jane Austen", 1342, 11.9, 61, "Karen Savage",
            "Elizabeth Bennet and Mr Darcy in Regency England."),
        Seed(321, "moby_dick_librivox", "Moby Dick", "Herman Melville", 2701, 24.5, 135, "Multiple readers",
            "Captain Ahab's hunt for the white whale."),
        Seed(322, "frankenstein_librivox", "Frankenstein", "Mary Shelley", 84, 8.3, 24, "Hope Bryan",
            "A scientist creates life and abandons it."),
        Seed(323, "dracula_librivox", "Dracula", "Bram Stoker", 345, 15.4, 27, "Multiple readers",
            "The vampire novel in letters and diaries."),
        Seed(324, "alices_adventures_librivox", "Alice's Adventures in Wonderland", "Lewis Carroll", 11, 2.6, 12,
            "Kara Shallenberg", "A girl falls down a rabbit hole."),
        Seed(325, "adventures_holmes_librivox", "The Adventures of Sherlock Holmes", "Arthur Conan Doyle", 1661, 11.3,
            12, "Ruth Golding", "Twelve cases of the consulting detective."),
        Seed(326, "great_expectations_librivox", "Great Expectations", "Charles Dickens", 1400, 19.5, 59,
            "Multiple readers", "Pip's rise from the marshes to London."),
        Seed(327, "war_and_peace_librivox", "War and Peace", "Leo Tolstoy", 2600, 61.0, 65, "Multiple readers",
            "Napoleon's invasion of Russia through five families."),
        Seed(328, "crime_and_punishment_librivox", "Crime and Punishment", "Fyodor Dostoyevsky", 2554, 21.9, 39,
            "Multiple readers", "A student murders a pawnbroker and cannot live with it."),
        Seed(329, "monte_cristo_librivox", "The Count of Monte Cristo", "Alexandre Dumas", 1184, 52.0, 117,
            "Multiple readers", "Betrayal, escape and an elaborate revenge."),
        Seed(330, "odyssey_butler_librivox", "The Odyssey", "Homer", 1727, 11.5, 24, "Multiple readers",
            "Odysseus's ten-year journey home from Troy."),
        Seed(331, "meditations_librivox", "Meditations", "Marcus Aurelius", 2680, 6.2, 12, "Multiple readers",
            "Private notes of a Roman emperor on Stoic practice."),
        Seed(332, "republic_librivox", "The Republic", "Plato", 1497, 12.0, 10, "Multiple readers",
            "Justice, the ideal city and the philosopher king."),
        Seed(333, "art_of_war_librivox", "The Art of War", "Sun Tzu", 132, 1.9, 13, "Moira Fogarty",
            "Strategy, in thirteen short chapters."),
        Seed(334, "zarathustra_librivox", "Thus Spake Zarathustra", "Friedrich Nietzsche", 1998, 12.9, 80,
            "Multiple readers", "A philosophical novel on the overman."),
        Seed(335, "origin_of_species_librivox", "On the Origin of Species", "Charles Darwin", 1228, 18.7, 15,
            "Multiple readers", "Natural selection, argued from evidence."),
        Seed(336, "tom_sawyer_librivox", "The Adventures of Tom Sawyer", "Mark Twain", 74, 7.1, 35,
            "Multiple readers", "A Mississippi boyhood of pranks and a graveyard secret."),
        Seed(337, "huckleberry_finn_librivox", "Adventures of Huckleberry Finn", "Mark Twain", 76, 10.8, 43,
            "Multiple readers", "A raft, a river and a runaway."),
        Seed(338, "tale_of_two_cities_librivox", "A Tale of Two Cities", "Charles Dickens", 98, 12.5, 45,
            "Multiple readers", "London and Paris on the eve of revolution."),
        Seed(339, "jane_eyre_librivox", "Jane Eyre", "Charlotte Bronte", 1260, 18.5, 38, "Multiple readers",
            "An orphan governess and the master of Thornfield."),
    )

    /**
     * Built once on first access and then reused; its entries have empty chapter lists, so callers
     * that need chapters must go through item.
     */
    val all: List<Audiobook> by lazy { seeds.map { build(it, chapters = false) } }

    /**
     * With chapters false the book still reports its full sections count, but its chapters list is
     * empty.
     */
    private fun build(s: Seed, chapters: Boolean): Audiobook {
        // Hours become whole seconds by truncation, and each chapter gets total / sections with
        // the remainder dropped: War and Peace gives 219600 seconds and 3378 per chapter, so its
        // 65 chapters sum to 219570.
        val total = (s.hours * 3600).toInt()
        val per = total / s.sections
        // Chapters run from 1 to sections; each file name drops the _librivox suffix from ia and
        // pads n to at least two digits, so chapter 3 of moby_dick_librivox is
        // moby_dick_03_64kb.mp3, and chapter 100 onward gets three digits.
        val chaps = if (!chapters) emptyList() else (1..s.sections).map { n ->
            AudioChapter(
                n = n,
                title = "Chapter $n",
                durationSec = per,
                url = "https://archive.org/download/" + s.ia + "/" +
                    s.ia.removeSuffix("_librivox") + "_" + "%02d".format(n) + "_64kb.mp3",
                reader = s.reader,
            )
        }
        // gutenberg and bookId always carry the same value.
        return Audiobook(
            id = "librivox:${s.num}",
            title = s.title,
            authors = listOf(s.author),
            lang = s.lang,
            cover = "https://archive.org/services/img/" + s.ia,
            totalSec = total,
            sections = s.sections,
            reader = s.reader,
            description = s.desc,
            gutenberg = "gutenberg:${s.gut}",
            bookId = "gutenberg:${s.gut}",
            chapters = chaps,
        )
    }

    /** Looks up a book by its librivox id and builds it with its chapters. */
    fun item(id: String): Audiobook? =
        seeds.firstOrNull { "librivox:${it.num}" == id }?.let { build(it, chapters = true) }

    /**
     * Pages are one-based; page 0 or a negative page is served as page 1, and a page past the end
     * returns no items and no next page.
     */
    fun search(q: String, lang: String, page: Int): MediaPage {
        val s = q.trim().lowercase()
        // A blank query matches every book; otherwise a lowercase substring test runs on title and
        // author joined by a space, so a query can span both, as "dick herman" matches Moby Dick.
        // A blank lang skips the language test, and any other lang must equal the book's lang
        // exactly.
        val matched = all.filter { a ->
            (s.isEmpty() || "${a.title} ${a.author}".lowercase().contains(s)) &&
                (lang.isBlank() || a.lang == lang)
        }
        val per = 10
        val from = (page - 1).coerceAtLeast(0) * per
        // A next page number is returned only while matches remain beyond this page: with 20
        // matches, page 1 reports next 2 and page 2 reports null. The last argument is the full
        // match count, not the size of this page.
        return MediaPage(matched.drop(from).take(per), if (from + per < matched.size) page.coerceAtLeast(1) + 1 else null, matched.size)
    }

    /**
     * Shelves are recomputed from all on each call, and one book can sit on several of them, since
     * short and classics filter by totalSec while thought filters by exact author name. short
     * keeps books under 14400 seconds, classics keeps 28800 through 108000 inclusive, and any
     * shelf left empty is dropped.
     */
    fun shelves(): List<MediaShelf> = listOf(
        MediaShelf("popular", "Popular", "Most listened on LibriVox", all.take(8)),
        MediaShelf("short", "Under four hours", "A good evening", all.filter { it.totalSec < 4 * 3600 }),
        MediaShelf("classics", "Novels", "Long listens for a commute",
            all.filter { it.totalSec in (8 * 3600)..(30 * 3600) }),
        MediaShelf("thought", "Philosophy and science", "Slow and rewarding",
            all.filter { it.author in setOf("Marcus Aurelius", "Plato", "Sun Tzu", "Friedrich Nietzsche", "Charles Darwin") }),
    ).filter { it.items.isNotEmpty() }
}
