/*
 * Builds a fixed in-memory book catalogue and answers the app's library queries from it, with no
 * network call. The catalogue is created once, on first use, through a set of small builders that
 * all end in one constructor. That constructor fixes each item's identifier scheme, formats map
 * and edition list. Shelves, the server library, search and paging all read that same list, so its
 * order is the order users see. Gita verses come from a two-entry lookup with a placeholder
 * fallback. Fetch keeps a per-id call counter in the object, so repeated calls walk a download
 * through queued states into failure.
 */
package `fun`.harshit.studylauncher.data

/**
 * A single shared instance: the catalogue, the verse table and the fetch counters live for the
 * whole process and are seen by every caller.
 */
object MockBooks {
    /**
     * Number of items per result page in search; page n starts at index (n - 1) * 20.
     */
    private const val PAGE = 20

    // -----------------------------------------------------------------------
    // The catalogue.
    // -----------------------------------------------------------------------

    val all: List<BookItem> by lazy {
        // Entry order here is the order within each shelf and within search results, since both
        // filter this list without sorting it. The 47 entries use six category strings, and the
        // shelf and search code compare against these strings exactly, including case.
        listOf(

            // ---------------- classics: Project Gutenberg ----------------
            gut(1342, "Pride and Prejudice", "Jane Austen", "1813", "classics",
                desc = "Elizabeth Bennet and Mr Darcy in Regency England: manners, money and misjudgement.",
                extra = listOf(BookEdition("ia", "ia:prideprejudice00aust", "free",
                    mapOf("pdf" to "https://archive.org/download/prideprejudice00aust/prideprejudice00aust.pdf",
                        "read_url" to "https://archive.org/details/prideprejudice00aust"), 0))),
            gut(2701, "Moby Dick", "Herman Melville", "1851", "classics",
                desc = "Captain Ahab's obsessive hunt for the white whale."),
            gut(84, "Frankenstein", "Mary Shelley", "1818", "classics",
                desc = "A scientist creates life and then abandons it."),
            gut(345, "Dracula", "Bram Stoker", "1897", "classics",
                desc = "The vampire novel in letters and diary entries."),
            gut(11, "Alice's Adventures in Wonderland", "Lewis Carroll", "1865", "classics",
                desc = "A girl falls down a rabbit hole."),
            gut(1661, "The Adventures of Sherlock Holmes", "Arthur Conan Doyle", "1892", "classics",
                desc = "Twelve cases of the consulting detective."),
            gut(1400, "Great Expectations", "Charles Dickens", "1861", "classics",
                desc = "Pip's rise from the marshes to London."),
            gut(2600, "War and Peace", "Leo Tolstoy", "1869", "classics",
                desc = "Napoleon's invasion of Russia through five families."),
            gut(2554, "Crime and Punishment", "Fyodor Dostoyevsky", "1866", "classics",
                desc = "A student murders a pawnbroker and cannot live with it."),
            gut(1184, "The Count of Monte Cristo", "Alexandre Dumas", "1844", "classics",
                desc = "Betrayal, escape and an elaborate revenge."),
            gut(1727, "The Odyssey", "Homer", "-700", "classics",
                desc = "Odysseus's ten-year journey home from Troy."),
            gut(2680, "Meditations", "Marcus Aurelius", "180", "classics",
                desc = "Private notes of a Roman emperor on Stoic practice."),
            gut(1497, "The Republic", "Plato", "-375", "classics",
                desc = "Justice, the ideal city and the philosopher king."),
            gut(132, "The Art of War", "Sun Tzu", "-500", "classics",
                desc = "Strategy, in thirteen short chapters."),
            gut(1998, "Thus Spake Zarathustra", "Friedrich Nietzsche", "1883", "classics",
                desc = "A philosophical novel on the overman."),

            // ---------------- physics and science ----------------
            gut(5001, "Relativity: The Special and General Theory", "Albert Einstein", "1916", "physics",
                desc = "Einstein's own popular account of relativity."),
            gut(1228, "On the Origin of Species", "Charles Darwin", "1859", "physics",
                desc = "Natural selection, argued from evidence."),
            gut(33283, "Calculus Made Easy", "Silvanus P. Thompson", "1910", "physics",
                desc = "A very-simple introduction to the things that other books make hard."),
            web("curated:feynman", "curated", "The Feynman Lectures on Physics",
                "Richard Feynman", "1963", "physics",
                read = "https://www.feynmanlectures.caltech.edu/",
                desc = "The complete lectures, free online from Caltech."),
            web("openstax:university-physics-1", "openstax", "University Physics Volume 1",
                "OpenStax", "2016", "physics",
                read = "https://openstax.org/details/books/university-physics-volume-1",
                desc = "Mechanics, sound, waves and thermodynamics. Open licence."),
            web("openstax:astronomy", "openstax", "Astronomy 2e", "OpenStax", "2022", "physics",
                read = "https://openstax.org/details/books/astronomy-2e",
                desc = "A full introductory astronomy course."),
            borrow("surelyyourejokingmrfeynman", "Surely You're Joking, Mr. Feynman!",
                "Richard Feynman", "1985", "physics", "Adventures of a curious character."),
            borrow("briefhistoryoftime00hawk", "A Brief History of Time",
                "Stephen Hawking", "1988", "physics", "From the Big Bang to black holes."),

            // ---------------- technical ----------------
            mk("curated:thinkpython2", "curated", "Think Python (2nd ed.)",
                listOf("Allen B. Downey"), "2015", "", "en", "technical", "free",
                mapOf("pdf" to "https://greenteapress.com/thinkpython2/thinkpython2.pdf",
                    "read_url" to "https://greenteapress.com/wp/think-python-2e/"), 0,
                "How to think like a computer scientist, in Python."),
            mk("curated:esl", "curated", "The Elements of Statistical Learning",
                listOf("Hastie", "Tibshirani", "Friedman"), "2009", "", "en", "technical", "free",
                mapOf("pdf" to "https://hastie.su.domains/Papers/ESLII.pdf"), 0,
                "Data mining, inference and prediction."),
            mk("curated:tlcl", "curated", "The Linux Command Line", listOf("William Shotts"),
                "2019", "", "en", "technical", "free",
                mapOf("pdf" to "https://sourceforge.net/projects/linuxcommand/files/TLCL/19.01/TLCL-19.01.pdf/download"), 0,
                "A complete introduction to the shell."),
            web("curated:ostep", "curated", "Operating Systems: Three Easy Pieces",
                "Arpaci-Dusseau", "2018", "technical",
                read = "https://pages.cs.wisc.edu/~remzi/OSTEP/",
                desc = "Virtualization, concurrency and persistence."),
            web("curated:sicp", "curated", "Structure and Interpretation of Computer Programs",
                "Abelson, Sussman", "1996", "technical",
                read = "https://mitpress.mit.edu/sites/default/files/sicp/index.html",
                desc = "The MIT classic, free from MIT Press."),
            web("curated:craftinginterpreters", "curated", "Crafting Interpreters",
                "Robert Nystrom", "2021", "technical",
                read = "https://craftinginterpreters.com/contents.html",
                desc = "Build two complete interpreters."),
            web("curated:rustbook", "curated", "The Rust Programming Language",
                "Klabnik, Nichols", "2023", "technical",
                read = "https://doc.rust-lang.org/book/",
                desc = "The official Rust book."),
            borrow("introductiontoal00corm", "Introduction to Algorithms",
                "Cormen, Leiserson, Rivest, Stein", "2009", "technical",
                "The standard algorithms textbook."),

            // ---------------- system design ----------------
            web("curated:sre-book", "curated", "Site Reliability Engineering",
                "Google SRE", "2016", "system-design",
                read = "https://sre.google/sre-book/table-of-contents/",
                desc = "How Google runs production systems."),
            web("curated:sre-workbook", "curated", "The Site Reliability Workbook",
                "Google SRE", "2018", "system-design",
                read = "https://sre.google/workbook/table-of-contents/",
                desc = "Practical ways to implement SRE."),
            borrow("designingdataint0000klep", "Designing Data-Intensive Applications",
                "Martin Kleppmann", "2017", "system-design",
                "Reliable, scalable and maintainable data systems."),
            borrow("systemdesignintervi0000xuay", "System Design Interview",
                "Alex Xu", "2020", "system-design",
                "An insider's guide to the system design round."),

            // ---------------- scriptures ----------------
            gut(2388, "The Song Celestial (Bhagavad Gita)", "Edwin Arnold, translator", "1885",
                "scriptures", desc = "A verse translation of the Bhagavad Gita."),
            mk("gita:bg", "gita", "Bhagavad Gita, verse by verse", listOf("Vyasa"), "",
                "", "sa", "scriptures", "free",
                mapOf("read_url" to "https://www.holy-bhagavad-gita.org/"), 0,
                "All 700 verses with Sanskrit, transliteration, translations and commentaries. Opens the verse reader."),
            web("curated:mahabharata", "curated", "The Mahabharata (Ganguli translation)", "Vyasa", "1896",
                "scriptures", read = "https://www.sacred-texts.com/hin/maha/index.htm",
                desc = "The great Sanskrit epic in English."),
            web("curated:ramayana", "curated", "The Ramayana of Valmiki (Griffith)", "Valmiki", "1870",
                "scriptures", read = "https://www.sacred-texts.com/hin/rama/index.htm",
                desc = "The story of Rama in English verse."),
            web("curated:upanishads", "curated", "The Upanishads, Part 1 (Max Muller)", "F. Max Muller",
                "1879", "scriptures", read = "https://www.sacred-texts.com/hin/sbe01/index.htm",
                desc = "Chandogya, Talavakara, Aitareya, Kaushitaki and Vajasaneyi."),
            web("curated:rigveda", "curated", "The Rig Veda (Griffith)", "Ralph T. H. Griffith", "1896",
                "scriptures", read = "https://www.sacred-texts.com/hin/rigveda/index.htm",
                desc = "The oldest of the Vedas."),
            gut(2017, "The Dhammapada", "Buddha", "-300", "scriptures",
                desc = "Sayings of the Buddha in verse."),

            // ---------------- comics and manga ----------------
            web("curated:peppercarrot", "curated", "Pepper&Carrot", "David Revoy", "2014", "comics",
                read = "https://www.peppercarrot.com/",
                desc = "An open-source webcomic about a young witch."),
            mk("ia:little-nemo", "ia", "Little Nemo in Slumberland", listOf("Winsor McCay"), "1905",
                "https://archive.org/services/img/little-nemo", "en", "comics", "free",
                mapOf("read_url" to "https://archive.org/details/little-nemo"), 0,
                "The classic Sunday strip, public domain."),
            borrow("barefootgen0001naka", "Barefoot Gen, Vol. 1", "Keiji Nakazawa", "1973", "comics",
                "A survivor's account of Hiroshima, as manga."),
            borrow("akira0001otom", "Akira, Vol. 1", "Katsuhiro Otomo", "1982", "comics",
                "The landmark cyberpunk manga."),
            borrow("amarchitrakatha00unse", "Amar Chitra Katha: Mahabharata", "Anant Pai", "1985",
                "comics", "Indian epics as illustrated comics."),
        )
    }

    // --- builders ---------------------------------------------------------

    private fun gut(id: Int, title: String, author: String, year: String, cat: String,
                    lang: String = "en", desc: String = "",
                    extra: List<BookEdition> = emptyList()) =
        mk("gutenberg:$id", "gutenberg", title, listOf(author), year,
            "https://www.gutenberg.org/cache/epub/$id/pg$id.cover.medium.jpg", lang, cat, "free",
            mapOf("epub" to "https://www.gutenberg.org/ebooks/$id.epub3.images",
                "html" to "https://www.gutenberg.org/cache/epub/$id/pg$id-images.html",
                "txt" to "https://www.gutenberg.org/cache/epub/$id/pg$id.txt",
                "read_url" to "https://www.gutenberg.org/ebooks/$id"), 0, desc, extra)

    /** Borrow-only titles, identified by their Internet Archive id. */
    private fun borrow(iaId: String, title: String, author: String, year: String,
                       cat: String, desc: String, lang: String = "en") =
        mk("ia:$iaId", "ia", title, listOf(author), year,
            "https://archive.org/services/img/$iaId", lang, cat, "borrow",
            mapOf("read_url" to "https://archive.org/details/$iaId"), 0, desc)

    /** A free text read on the web, with an optional PDF. */
    private fun web(id: String, source: String, title: String, author: String, year: String,
                    cat: String, read: String, desc: String, pdf: String? = null) =
        mk(id, source, title, listOf(author), year, "", "en", cat, "free",
            buildMap { put("read_url", read); if (pdf != null) put("pdf", pdf) }, 0, desc)

    /**
     * Every builder funnels into this one, so any change to how items or editions are shaped
     * belongs here. Every call shown passes 0 as the size.
     */
    private fun mk(id: String, source: String, title: String, authors: List<String>, year: String,
                   cover: String, lang: String, cat: String, access: String,
                   formats: Map<String, String>, size: Long, desc: String,
                   extra: List<BookEdition> = emptyList()): BookItem {
        // The primary edition repeats the item's own source, id, access and formats, so an item
        // always has at least one edition even when no extras are given.
        val primary = BookEdition(source, id, access, formats, size)
        // Extras go first and the primary edition last; for Pride and Prejudice that gives an "ia"
        // edition followed by the "gutenberg" one. Search matches a source against every edition,
        // so that item is found both under "gutenberg" and under "ia".
        return BookItem(id, source, title, authors, year, cover, lang, cat, access, formats,
            size, desc, extra + primary)
    }

    // --- shelves ---------------------------------------------------------

    private fun shelf(id: String, title: String, sub: String, cat: String? = null,
                      borrow: Boolean? = null, pick: (BookItem) -> Boolean = { true }) =
        BookShelf(id, title, sub, all.filter {
            (cat == null || it.category == cat) &&
                (borrow == null || it.allBorrow == borrow) && pick(it)
        })

    /**
     * Rebuilds the shelves on every call by filtering the catalogue. In the shelf helper, a null
     * category or a null borrow flag means that test is skipped, and the pick predicate accepts
     * everything by default.
     */
    fun shelves(): List<BookShelf> {
        // Shelves come back in this listed order. The last one selects by the borrow flag alone,
        // so its items also appear on their category shelves. The final filter drops any shelf
        // that matches nothing, so no shelf is shown empty.
        return listOf(
            shelf("gita", "Gita and Indian scriptures", "Verse by verse, plus the great epics",
                cat = "scriptures"),
            shelf("technical", "Technical", "Programming, systems and statistics",
                cat = "technical"),
            shelf("system", "System design", "How large systems are built and run",
                cat = "system-design"),
            shelf("physics", "Physics and science", "From Feynman to Darwin",
                cat = "physics"),
            shelf("classics", "Classics", "Free to keep, from Project Gutenberg",
                cat = "classics"),
            shelf("comics", "Comics and manga", "Open webcomics and lending-library manga",
                cat = "comics"),
            shelf("borrow", "Borrow from the Internet Archive",
                "Lending-only: opens the Archive's own reader", borrow = true),
        ).filter { it.items.isNotEmpty() }
    }

    /**
     * Returns Frankenstein and Think Python, in that order. The lookup uses first, which throws
     * NoSuchElementException if either id is ever removed from the catalogue.
     */
    fun serverLibrary(): List<BookItem> = listOf(
        all.first { it.id == "gutenberg:84" },
        all.first { it.id == "curated:thinkpython2" },
    )

    // -----------------------------------------------------------------------
    // Search over the catalogue, with the source selector recognised.
    // -----------------------------------------------------------------------
    fun search(q: String, source: String, category: String, lang: String, page: Int,
               freeOnly: Boolean): BookPage {
        // Splitting on single spaces leaves empty pieces wherever spaces repeat, and dropping
        // blank pieces removes them. An empty query gives no terms, and all() on an empty list is
        // true, so every item passes the text test.
        val terms = q.lowercase().split(' ').filter { it.isNotBlank() }
        // Only the source is lowercased; category and lang are compared exactly as given, and a
        // blank value for either turns that filter off.
        val src = source.lowercase()
        // A term matches if it occurs anywhere in the lowercased join of title, author, category
        // and description. So "war" matches both "War and Peace" and "The Art of War". Every term
        // must match. With freeOnly set, items whose allBorrow is true are left out.
        val filtered = all.filter { item ->
            (src == "all" || src.isBlank() || item.editions.orEmpty().any { it.source == src }) &&
                (category.isBlank() || item.category == category) &&
                (lang.isBlank() || item.lang == lang) &&
                (!freeOnly || !item.allBorrow) &&
                terms.all { t ->
                    "${item.title} ${item.author} ${item.category} ${item.description}"
                        .lowercase().contains(t)
                }
        }
        // Pages are 1-based. Page 0 or a negative page is read as page 1, but the next page is
        // still computed from the value passed in. With no filters there are 47 items: page 1
        // takes indices 0 to 19 and gives 2 as the next page. Page 3 starts at 40 and returns 7
        // items, and since 60 is not below 47 the next page is null. A page past the end returns
        // an empty list. The third value is the total match count.
        val from = (page - 1).coerceAtLeast(0) * PAGE
        return BookPage(filtered.drop(from).take(PAGE),
            if (from + PAGE < filtered.size) page + 1 else null, filtered.size)
    }

    // -----------------------------------------------------------------------
    // Gita verses. A small sample set; any other verse gets a placeholder.
    // -----------------------------------------------------------------------
    private val SAMPLE = listOf(
        GitaVerse(1, 1,
            "धर्मक्षेत्रे कुरुक्षेत्रे समवेता युयुत्सवः।\nमामकाः पाण्डवाश्चैव किमकुर्वत सञ्जय॥",
            "dharma-kṣetre kuru-kṣetre samavetā yuyutsavaḥ\nmāmakāḥ pāṇḍavāś caiva kim akurvata sañjaya",
            listOf("Sample paraphrase" to "Dhritarashtra asks: on the holy field of Kurukshetra, " +
                "gathered and eager to fight, what did my sons and the sons of Pandu do, Sanjaya?"))
            .let { "1.1" to it },
        GitaVerse(2, 47,
            "कर्मण्येवाधिकारस्ते मा फलेषु कदाचन।\nमा कर्मफलहेतुर्भूर्मा ते सङ्गोऽस्त्वकर्मणि॥",
            "karmaṇy-evādhikāras te mā phaleṣu kadācana\nmā karma-phala-hetur bhūr mā te saṅgo 'stv akarmaṇi",
            listOf("Sample paraphrase" to "You have a right to the work, never to its fruits. " +
                "Do not make the fruit your motive, and do not cling to inaction."))
            .let { "2.47" to it },
    ).toMap()

    /**
     * The key is "chapter.verse", so gita(2, 47) finds the stored verse and gita(2, 48) gets the
     * placeholder with empty Sanskrit and transliteration. Both paths set sample to true. Stored
     * entries are copied with that flag rather than returned as they are, so their own sample
     * value is never relied on.
     */
    fun gita(ch: Int, v: Int): GitaVerse =
        SAMPLE["$ch.$v"]?.copy(sample = true) ?: GitaVerse(ch, v, "", "",
            listOf("Sample" to "Chapter $ch, verse $v. The server supplies the Sanskrit, " +
                "transliteration, translations and commentaries once its Gita route is live."),
            sample = true)

    /**
     * Simulates a background download that never succeeds. Each call for an id raises its counter.
     * Calls one to three return "queued" with progress 0.25, 0.5 and 0.75. The fourth call returns
     * "failed" with progress 1 and a message pointing to the direct link.
     */
    fun fetch(id: String): FetchStatus {
        // An id with no entry counts as zero, so its first call gives tries 1.
        val tries = (polls[id] ?: 0) + 1
        polls[id] = tries
        // The counter is removed on failure, so a fifth call for the same id starts the cycle
        // again at 0.25. Each id is counted on its own.
        return if (tries < 4) FetchStatus("queued", tries / 4f, null)
        else { polls.remove(id)
            FetchStatus("failed", 1f, null, "sample server: use the direct link") }
    }

    /**
     * This map is declared after fetch but is set up when the object is initialised, so it exists
     * before any call. It holds one entry per id that is part-way through the cycle. Only the
     * failing call for an id removes that id's entry.
     */
    private val polls = HashMap<String, Int>()
}
