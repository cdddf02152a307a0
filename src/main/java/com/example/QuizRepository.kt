/*
 * Builds a fixed bank of 1000 multiple-choice quiz questions across six subject categories,
 * computed once on first access of questions. Eighteen hand-written questions, three per category,
 * come first and are numbered 1 to 18. The rest are produced by filling sentence templates from
 * small local tables, cycling through the categories in the order of the categories list.
 * Generated ids continue from where the curated ids stop, so ids run from 1 to 1000 in sequence.
 * The categories list is shared by both parts: its order drives the generator, and its strings
 * must match the branch labels in the generator's when block.
 */
package com.example

/**
 * A singleton object, so the lazy question list is built at most once per process and shared by
 * every caller.
 */
object QuizRepository {

    /**
     * Order matters here. The generator picks a category by idx % 6 in this order and matches
     * these exact strings in its when block. A renamed entry would fall through to the Islamic
     * Studies templates in the else branch. An added entry would change the round-robin and how
     * the generated questions are split.
     */
    val categories = listOf(
        "Computer Science",
        "Mathematics",
        "English",
        "Everyday Science",
        "Pakistan Studies",
        "Islamic Studies"
    )

    /**
     * Kotlin's default lazy delegate is synchronized, so concurrent first readers still trigger a
     * single build, and later reads return the same list. With 18 curated questions, those take
     * ids 1 to 18, and generation is asked for 1000 - 18 = 982 more, starting at id 19.
     */
    val questions: List<Question> by lazy {
        val list = mutableListOf<Question>()
        // The next id to hand out. After the curated pass it is one past the last curated id,
        // which is 19 for the current 18 entries.
        var currentId = 1

        // 1. Load curated questions, numbering them from 1
        val curated = getCuratedQuestions()
        // Curated entries are built without an id and get theirs here through copy, in list order.
        // Reordering getCuratedQuestions therefore renumbers them.
        list.addAll(curated.map { it.copy(id = currentId++) })

        // 2. Generate template-based competitive-exam questions to reach 1000
        val generated = generateCompetitiveQuestions(currentId, 1000 - list.size)
        list.addAll(generated)

        // Normally this changes nothing, since generation fills the list to exactly 1000. It only
        // trims when the curated questions alone exceed 1000.
        list.take(1000)
    }

    /**
     * Returns the hand-written questions, three per category, in the order of categories. Each one
     * sets correctIndex to the 0-based position of the right answer among its four options and
     * leaves id for the caller to assign.
     */
    private fun getCuratedQuestions(): List<Question> {
        return listOf(
            // =====================================================================
            // Category 1: Computer Science
            // =====================================================================
            Question(
                category = "Computer Science",
                questionText = "Which shortcut key is used in MS Word to manually insert a Page Break?",
                options = listOf("Ctrl + Enter", "Alt + Enter", "Shift + Enter", "Ctrl + Shift + Enter"),
                correctIndex = 0,
                explanation = "In Microsoft Word, a Page Break is manually inserted by pressing Ctrl + Enter, splitting the text to start on a new page immediately."
            ),
            Question(
                category = "Computer Science",
                questionText = "What is the total size of an IPv6 IP address?",
                options = listOf("32 bits", "64 bits", "128 bits", "256 bits"),
                correctIndex = 2,
                explanation = "IPv6 addresses are 128-bit long, denoted in hexadecimal columns, providing a massive address pool compared to the 32-bit IPv4 system."
            ),
            Question(
                category = "Computer Science",
                questionText = "In modern computer systems, which type of memory has the fastest access time and resides directly inside or near the CPU?",
                options = listOf("RAM", "ROM", "Cache Memory", "Solid State Drive"),
                correctIndex = 2,
                explanation = "Cache memory is premium high-speed static RAM (SRAM) that sits closest to the CPU core to minimize processing latency."
            ),

            // =====================================================================
            // Category 2: Mathematics
            // =====================================================================
            Question(
                category = "Mathematics",
                questionText = "If 6 men can complete a project in 12 days, how many days will it take for 8 men to complete the same work at the same rate?",
                options = listOf("9 days", "8 days", "10 days", "6 days"),
                correctIndex = 0,
                explanation = "This is an inverse variation: Men × Days = Constant. Hence, 6 × 12 = 72. For 8 men, Days = 72 / 8 = 9 days."
            ),
            Question(
                category = "Mathematics",
                questionText = "A circle has a radius of 7 cm. Find its approximate area (using π ≈ 22/7).",
                options = listOf("154 sq cm", "44 sq cm", "77 sq cm", "112 sq cm"),
                correctIndex = 0,
                explanation = "The area of a circle is calculated by π × r². Thus, (22 / 7) × 7 × 7 = 22 × 7 = 154 sq cm."
            ),
            Question(
                category = "Mathematics",
                questionText = "Complete the arithmetic sequence: 3, 7, 11, 15, _______.",
                options = listOf("18", "19", "20", "21"),
                correctIndex = 1,
                explanation = "The sequence has a constant common difference of +4 (7-3=4, 11-7=4). The next value is 15 + 4 = 19."
            ),

            // =====================================================================
            // Category 3: English
            // =====================================================================
            Question(
                category = "English",
                questionText = "Complete the sentence with the correct preposition: She was accused _______ stealing cash from the counter.",
                options = listOf("with", "of", "for", "against"),
                correctIndex = 1,
                explanation = "In English grammar, the verb or adjective 'accused' is paired with the preposition 'of'. You are 'accused of' a crime."
            ),
            Question(
                category = "English",
                questionText = "Identify the synonym of the word 'EPHEMERAL'.",
                options = listOf("Eternal", "Short-lived", "Prosperous", "Enigmatic"),
                correctIndex = 1,
                explanation = "Ephemeral means lasting for a very brief time; fleeting, transitory, or short-lived."
            ),
            Question(
                category = "English",
                questionText = "Identify the antonym of the word 'NADIR'.",
                options = listOf("Depth", "Zenith", "Abyss", "Decline"),
                correctIndex = 1,
                explanation = "Nadir represents the lowest point of a situation or phase, while Zenith represents the highest peak or climax."
            ),

            // =====================================================================
            // Category 4: Everyday Science
            // =====================================================================
            Question(
                category = "Everyday Science",
                questionText = "Which cellular organelle is universally referred to as the 'powerhouse of the cell'?",
                options = listOf("Ribosome", "Mitochondria", "Nucleus", "Golgi Apparatus"),
                correctIndex = 1,
                explanation = "Mitochondria are double-membraned organelles that produce Adenosine Triphosphate (ATP), generating the cell's chemical energy supply."
            ),
            Question(
                category = "Everyday Science",
                questionText = "The speed of light in a vacuum is approximately:",
                options = listOf("150,000 km/s", "300,000 km/s", "500,000 km/s", "1,000,000 km/s"),
                correctIndex = 1,
                explanation = "Light propagates at approximately 299,792 kilometers per second, which rounds to the standard approximation of 300,000 km/s (or 3 × 10⁸ m/s)."
            ),
            Question(
                category = "Everyday Science",
                questionText = "Which vitamin deficiency causes the disease known as 'Scurvy' characterized by bleeding gums?",
                options = listOf("Vitamin A", "Vitamin B12", "Vitamin C", "Vitamin D"),
                correctIndex = 2,
                explanation = "Scurvy is caused by a deficiency of Vitamin C (Ascorbic Acid), which is vital for synthesizing stable collagen fibers in human tissues."
            ),

            // =====================================================================
            // Category 5: Pakistan Studies
            // =====================================================================
            Question(
                category = "Pakistan Studies",
                questionText = "Who read/presented the historic Lahore Resolution on 23rd March, 1940?",
                options = listOf("Quaid-e-Azam bin Jinnah", "Allama Muhammad Iqbal", "A.K. Fazlul Huq", "Liaquat Ali Khan"),
                correctIndex = 2,
                explanation = "The Lahore Resolution was drafted and presented by Abul Kashem Fazlul Huq (Sher-e-Bangal), who was then the Premier of Bengal."
            ),
            Question(
                category = "Pakistan Studies",
                questionText = "Which is the highest mountain peak located in Pakistan?",
                options = listOf("Nanga Parbat", "K2 (Godwin-Austen)", "Broad Peak", "Tirich Mir"),
                correctIndex = 1,
                explanation = "At 8,611 meters (28,251 feet), K2 is the highest peak in Pakistan, located in the Karakoram range, and the second highest globally."
            ),
            Question(
                category = "Pakistan Studies",
                questionText = "In which political era/year was the current bicameral Constitution of Pakistan enacted?",
                options = listOf("1956", "1962", "1973", "1985"),
                correctIndex = 2,
                explanation = "The current democratic, federal, and parliamentary Constitution of Pakistan was passed in 1973 under Prime Minister Zulfikar Ali Bhutto."
            ),

            // =====================================================================
            // Category 6: Islamic Studies
            // =====================================================================
            Question(
                category = "Islamic Studies",
                questionText = "The decisive Battle of Badr was fought in which Hijri Year?",
                options = listOf("1 AH", "2 AH", "3 AH", "4 AH"),
                correctIndex = 1,
                explanation = "The Battle of Badr was fought on the 17th of Ramadan in the year 2 AH (624 CE) between Muslims and the Quraish forces."
            ),
            Question(
                category = "Islamic Studies",
                questionText = "Which Surah of the Holy Quran does not begin with the 'Bismillah' phrase?",
                options = listOf("Surah Al-Imran", "Surah Al-Kahf", "Surah At-Tawbah", "Surah Al-Fatihah"),
                correctIndex = 2,
                explanation = "Surah At-Tawbah (9th Surah) is the only Surah that does not begin with Bismillah, which signifies severe warnings and divine wrath against hypocrites."
            ),
            Question(
                category = "Islamic Studies",
                questionText = "What was the name of the first written constitution of the world, drafted in Madina by Prophet Muhammad ﷺ?",
                options = listOf("Mithaq-e-Madina (Charter of Madina)", "Treaty of Hudaibiyah", "Khutbah Hajjat-ul-Wida", "Sulah-e-Madina"),
                correctIndex = 0,
                explanation = "Mithaq-e-Madina, drafted in 622 CE by the Prophet ﷺ, established a cohesive civic alliance and mutual defense system across Madinian tribes."
            )
        )
    }

    /**
     * Produces count questions with ids startId, startId + 1 and so on, by walking the categories
     * round-robin and filling one template per step. For step idx, the category is categories[idx
     * % 6], and cycleId = idx / 6 counts how often that category has already come up. Most
     * categories then alternate between two templates on even and odd cycleId. With count 982,
     * Computer Science, Mathematics, English and Everyday Science get 164 questions each, and
     * Pakistan Studies and Islamic Studies get 163, since 982 = 6 × 163 + 4. Returns an empty list
     * when count is zero or negative.
     */
    private fun generateCompetitiveQuestions(startId: Int, count: Int): List<Question> {
        // Local holder for preposition items: the word before the blank, the correct preposition,
        // the four option strings used as given, and the 0-based index of the correct one in that
        // list.
        class PrepHelper(val first: String, val second: String, val third: List<String>, val fourth: Int)
        // Local holder for vocabulary items: the word asked about, its meaning, a third string,
        // and the option index where the meaning is placed.
        class VocabHelper(val first: String, val second: String, val third: String, val fourth: Int)

        // The output list. Its size is the loop condition, so a positive count yields exactly
        // count items.
        val list = mutableListOf<Question>()
        // The next id to assign, advanced once per added question.
        var id = startId
        // The step counter that drives the round-robin. At the top of every pass it equals
        // list.size, and it also feeds cycleId.
        var idx = 0

        // Template data elements used to generate the MCQs
        val shortcuts = listOf(
            Triple("Ctrl + S", "saving active documents or changes", 0),
            Triple("Ctrl + N", "creating a new blank document or workspace", 1),
            Triple("Ctrl + O", "opening an existing document directory file", 2),
            Triple("Ctrl + Z", "undoing the last action or edit sequence", 3),
            Triple("Ctrl + Y", "redoing the undone action", 0),
            Triple("Ctrl + P", "launching the document print dialog", 1),
            Triple("F7", "running the spell checker and grammatical diagnostics", 2),
            Triple("Alt + F4", "forcefully closing the active application window", 3),
            Triple("Ctrl + H", "opening the Find and Replace dialog panel", 0),
            Triple("Ctrl + K", "inserting a custom hyperlink address block", 1)
        )

        // Each entry holds the term, what it does (worded to follow "serves to"), and the subject
        // area. The middle part is spliced into option index 1, which is always the answer.
        val techTerms = listOf(
            Triple("VLOOKUP", "search for data across an Excel column index structure", "Microsoft Excel"),
            Triple("Slide Master", "edit the master layout template across PowerPoint slides", "Microsoft PowerPoint"),
            Triple("CSS Selectors", "design the typographic styles and color borders", "Web Programming"),
            Triple("Compilers", "transform high-level human logic instructions into machine codes", "Programming Basics"),
            Triple("Interpreters", "execute high-level program statements line-by-line", "Programming Basics"),
            Triple("Data Bus", "transfer operational bits between CPU registers and memory cards", "IT Fundamentals"),
            Triple("Operating System", "serve as the intermediary platform interfacing programs with hardware", "IT Fundamentals"),
            Triple("Network Switch", "link local workstations inside LAN segments using MAC routing", "Computer Networking"),
            Triple("Firewall Policy", "prevent unauthorized remote access entry points while scanning packets", "IT Fundamentals"),
            Triple("Hypertext Protocol", "request and receive graphic media components over WAN webs", "Computer Networking")
        )

        // Each triple (a, b, c) stands for a·x + b = c. The generator computes x = (c - b) / a
        // with integer division, so c - b must divide evenly by a, or the stated answer is
        // truncated. All ten entries divide exactly.
        val mathEquations = listOf(
            Triple(2, 5, 13),  // 2x + 5 = 13 -> x = 4
            Triple(3, 4, 25),  // 3x + 4 = 25 -> x = 7
            Triple(4, 7, 23),  // 4x + 7 = 23 -> x = 4
            Triple(5, -6, 24), // 5x - 6 = 24 -> x = 6
            Triple(6, 12, 48), // 6x + 12 = 48 -> x = 6
            Triple(7, 3, 52),  // 7x + 3 = 52 -> x = 7
            Triple(8, -8, 56), // 8x - 8 = 56 -> x = 8
            Triple(9, 15, 60), // 9x + 15 = 60 -> x = 5
            Triple(10, -5, 45),// 10x - 5 = 45 -> x = 5
            Triple(5, 5, 50)   // 5x + 5 = 50 -> x = 9
        )

        // Each entry keeps its correct preposition at index 1 of its option list and records that
        // index in its last field.
        val prepositions = listOf(
            PrepHelper("good", "at", listOf("in", "at", "with", "for"), 1),
            PrepHelper("fond", "of", listOf("for", "of", "with", "to"), 1),
            PrepHelper("abide", "by", listOf("with", "by", "for", "on"), 1),
            PrepHelper("differ", "with", listOf("from", "with", "to", "by"), 1),
            PrepHelper("congratulated", "on", listOf("for", "on", "with", "at"), 1),
            PrepHelper("key", "to", listOf("of", "to", "for", "with"), 1),
            PrepHelper("prevented", "from", listOf("to", "from", "for", "with"), 1),
            PrepHelper("satisfied", "with", listOf("by", "with", "for", "at"), 1),
            PrepHelper("interested", "in", listOf("with", "in", "for", "to"), 1),
            PrepHelper("similar", "to", listOf("with", "to", "as", "by"), 1)
        )

        // The last field is the slot where the meaning replaces one of four fixed distractors. It
        // differs between entries, so the answer position varies.
        val vocabList = listOf(
            VocabHelper("BENEVOLENT", "Kind and helpful", "", 1),
            VocabHelper("TENACIOUS", "Stubbornly persistent and determined", "", 3),
            VocabHelper("SAGACIOUS", "Wise and having good judgment", "", 3),
            VocabHelper("CANDID", "Frank and speaking truthfully", "", 1),
            VocabHelper("TACITURN", "Extremely quiet or uncommunicative", "", 0),
            VocabHelper("PRAGMATIC", "Dealing with facts practically", "", 2),
            VocabHelper("RESILIENT", "Able to withstand or recover quickly", "", 1),
            VocabHelper("AMATEUR", "One who engages in pursuit as pastime", "", 3),
            VocabHelper("DILIGENT", "Showing care and hard work in duties", "", 0),
            VocabHelper("GREGARIOUS", "Sociable and enjoying company", "", 1)
        )

        // Entries are (planet, description, label). The description is placed in option index 1
        // after "It is", so it must read as a noun phrase.
        val planetaryStats = listOf(
            Triple("Jupiter", "the largest and most massive planet in our solar system", "Gas Giant"),
            Triple("Venus", "the hottest planet due to an intense runaway greenhouse effect", "Hothouse"),
            Triple("Mercury", "the closest planet orbitally connected to the Sun", "First Ring"),
            Triple("Mars", "the Red Planet, rich in surface iron oxides", "Rust Oasis"),
            Triple("Saturn", "famous for its prominent and expansive ice ring systems", "Ring Overlord")
        )

        // Entries are (structure, function, label). The function text follows "Automatically" in
        // option index 3 and "functions to" in the explanation, so it must read as a verb phrase.
        val anatomyStats = listOf(
            Triple("Mitochondria", "serve as cellular metabolic engines", "Metabolism"),
            Triple("Red Blood Cells", "transport fresh oxygen molecules using hemoglobin active bonds", "Oxygenation"),
            Triple("Liver", "be the largest internal organ gland detoxifying chemicals", "Cleanse"),
            Triple("Femur", "represent the strongest and longest skeletal bone in thighs", "Support"),
            Triple("White Blood Cells", "act as defensive immunity shields combatting viral or bacterial pathogens", "Immunity")
        )

        // Entries are (event, year, context). The year string becomes option index 2, and the
        // context is appended after the year in the explanation.
        val historicMilestones = listOf(
            Triple("Partition of Bengal", "1905", "under Viceroy Lord Curzon as administrative division"),
            Triple("All India Muslim League", "1906", "at Dhaka under leadership of Nawab Salimullah"),
            Triple("Lucknow Pact", "1916", "uniting Congress and Muslim League on common constitutional reforms"),
            Triple("Fourteen Points of Quaid", "1929", "as constitutional response to the discriminative Nehru Report"),
            Triple("Allahabad Address of Iqbal", "1930", "demanding a separate Muslim state in northwestern India"),
            Triple("First Constitution", "1956", "promulgated after nine years of debate establishing republic status"),
            Triple("Second Constitution", "1962", "introducing a presidential form of government under Ayub Khan"),
            Triple("Simla Deputation", "1906", "where 35 Muslim leaders demanded separate electorates under Lord Minto"),
            Triple("War of Independence", "1857", "uniting diverse local factions in armed mutiny against custom British East India rule")
        )

        // Entries are (landmark, description, label). The description follows "It represents" in
        // option index 1.
        val geoStats = listOf(
            Triple("Indus River", "the longest and life-line river flows throughout the country", "Waterways"),
            Triple("K2 Peak", "the highest summit in the Karakoram range and second-highest globally", "Altitudes"),
            Triple("Thar Desert", "the largest desert located along the southeastern Sindh border", "Arid Sands"),
            Triple("Balochistan", "the largest province by geographical land territory area (approx 43%)", "Expansion"),
            Triple("Punjab", "the most populated province hosting over half the local nation", "Demographics")
        )

        // Entries are (battle, Hijri year, description). The year becomes option index 1, and the
        // description is appended to the explanation after "It represents".
        val battlesList = listOf(
            Triple("Uhud", "3 AH", "the Second Ghazwa where archers left their positions"),
            Triple("Khandaq (Trench)", "5 AH", "the siege where trenches were dug based on Hazrat Salman Farsi's advice"),
            Triple("Khyber", "7 AH", "the strategic assault on Jewish fortresses where Hazrat Ali RA was awarded the title of Asadullah"),
            Triple("Conquest of Makkah", "8 AH", "the peaceful transition of Makkah without warfare"),
            Triple("Hunain", "8 AH", "the battle against Hawazin and Saqeef tribes shortly after Makkah's conquest")
        )

        // Entries are (caliph, tenure, known for). The name must equal one of the four fixed
        // option strings exactly, because the answer index is found by matching it.
        val caliphsList = listOf(
            Triple("Hazrat Abu Bakr (RA)", "2 years (11-13 AH)", "suppressing apostasy movements and ordering Holy Quran's initial textual integration"),
            Triple("Hazrat Umar (RA)", "10 years (13-23 AH)", "setting up judicial departments, police institutions, military cantons, and the Hijri calendar"),
            Triple("Hazrat Usman (RA)", "12 years (23-35 AH)", "compiling the standard Quranic dialect and expanding the navy fleet"),
            Triple("Hazrat Ali (RA)", "5 years (35-40 AH)", "transferring the administrative capital seat to Kufa and enduring major civil battles")
        )

        // Each pass adds exactly one question, and the loop stops as soon as count items exist.
        while (list.size < count) {
            // Categories are visited round-robin; cycleId picks the template entry
            val progressCategory = categories[idx % categories.size]
            // For example, idx 13 gives category index 13 % 6 = 1, which is Mathematics, and
            // cycleId 13 / 6 = 2, which is the third Mathematics question.
            val cycleId = idx / categories.size

            // These are declared without initial values. Kotlin's definite-assignment check forces
            // every branch of the when below to set all four before they are used.
            val questionText: String
            val options: List<String>
            val correctIdx: Int
            val explanationText: String
            // Matches on exact category strings. Anything not listed here, which today is only
            // Islamic Studies, takes the else branch.
            when (progressCategory) {
                "Computer Science" -> {
                    // Even cycleIds use the shortcut table and odd ones the term table, so the two
                    // alternate within this category.
                    if (cycleId % 2 == 0) {
                        // cycleId / 2 % size parses as (cycleId / 2) % size. Even cycleIds 0, 2
                        // and 4 read entries 0, 1 and 2, so all ten shortcuts are used in order
                        // before wrapping.
                        val item = shortcuts[cycleId / 2 % shortcuts.size]
                        questionText = "Which shortcut key combination is primary in MS Word/Windows environment for ${item.second}?"
                        // Only the slot named by item.third is swapped for the asked shortcut, and
                        // the other three stay fixed. For example, Ctrl + K at index 1 yields Ctrl
                        // + S, Ctrl + K, Ctrl + O, Ctrl + Z with answer 1. For Ctrl + S at index
                        // 0, the list is unchanged.
                        options = listOf("Ctrl + S", "Ctrl + N", "Ctrl + O", "Ctrl + Z").mapIndexed { i, s -> if (i == item.third) item.first else s }
                        correctIdx = item.third
                        explanationText = "Pressing ${item.first} executes the action of ${item.second} deterministically."
                    } else {
                        // Odd cycleIds 1, 3 and 5 give cycleId / 2 = 0, 1 and 2, so terms are also
                        // used in order.
                        val item = techTerms[cycleId / 2 % techTerms.size]
                        questionText = "In the scope of ${item.third}, how is '${item.first}' best defined?"
                        // Only the second option carries the term's text, and the other three are
                        // the same for every term, so correctIdx can be fixed.
                        options = listOf(
                            "A graphical utility for compression",
                            "An automated component that serves to ${item.second}",
                            "A diagnostic driver representing network switches",
                            "A database server query mechanism for caches"
                        )
                        correctIdx = 1
                        explanationText = "In IT and ${item.third}, the function or element '${item.first}' is vital to ${item.second}."
                    }
                }
                "Everyday Science" -> {
                    // Even cycleIds ask about planets, and odd ones ask about anatomy.
                    if (cycleId % 2 == 0) {
                        // Unlike Computer Science, this indexes with cycleId rather than cycleId /
                        // 2. Even cycleIds 0, 2, 4, 6 and 8 map to entries 0, 2, 4, 1 and 3, which
                        // still reaches all five planets because the table size is odd.
                        val item = planetaryStats[cycleId % planetaryStats.size]
                        questionText = "In astronomical sciences, which statement best characterizes the planet '${item.first}'?"
                        options = listOf(
                            "It is a highly freezing rocky asteroid",
                            "It is ${item.second}",
                            "It is a planet made entirely of heavy iron sheets",
                            "It orbits the Sun backwards at high speeds"
                        )
                        correctIdx = 1
                        explanationText = "Scientific observations confirm that '${item.first}' behaves or is defined as ${item.second}."
                    } else {
                        // Odd cycleIds 1, 3, 5, 7 and 9 map to entries 1, 3, 0, 2 and 4, so every
                        // anatomy entry is reached before any repeats.
                        val item = anatomyStats[cycleId % anatomyStats.size]
                        questionText = "In human anatomy and biological sciences, the primary function of '${item.first}' is to:"
                        options = listOf(
                            "Deliver neurotransmitters across brain pathways",
                            "Act as custom filter glands in stomach cavities",
                            "Provide calcium structures to muscles",
                            "Automatically ${item.second}"
                        )
                        correctIdx = 3
                        explanationText = "Under standard pathophysiology, '${item.first}' functions to ${item.second} inside human systems."
                    }
                }
                "Pakistan Studies" -> {
                    if (cycleId % 2 == 0) {
                        // Even cycleIds taken mod 9 reach all nine milestones, since 9 is odd. For
                        // example, cycleId 16 gives entry 7, the Simla Deputation.
                        val item = historicMilestones[cycleId % historicMilestones.size]
                        questionText = "In Pakistan/Subcontinent historic timeline records, in which year did the '${item.first}' occur?"
                        // Index 2 is always overwritten with the milestone year, so correctIdx
                        // stays 2 whatever the year is. A distractor equal to that year takes
                        // "1940" instead, so no option repeats.
                        options = listOf("1906", "1911", "1940", "1947").mapIndexed { i, s -> if (i == 2) item.second else if (s == item.second) "1940" else s }
                        // For example, the All India Muslim League, 1906, turns the options into
                        // 1940, 1911, 1906, 1947, with 1906 at index 2.
                        correctIdx = 2
                        explanationText = "The historic '${item.first}' took place in ${item.second} ${item.third}."
                    } else {
                        // Uses the same odd-cycleId indexing over five entries as the anatomy
                        // table, so each landmark is reached once every ten cycles.
                        val item = geoStats[cycleId % geoStats.size]
                        questionText = "With respect to Pakistani geographical landmarks, what is particularly significant about '${item.first}'?"
                        options = listOf(
                            "It represents the deepest marine delta",
                            "It represents ${item.second}",
                            "It is the main dry port facility",
                            "It acts as a border crossing corridor to China"
                        )
                        correctIdx = 1
                        explanationText = "In official geography books, '${item.first}' is recognized as ${item.second}."
                    }
                }
                "English" -> {
                    if (cycleId % 2 == 0) {
                        // Uses the same halving as Computer Science, so the ten preposition items
                        // are used in turn on even cycleIds.
                        val prep = prepositions[cycleId / 2 % prepositions.size]
                        questionText = "Complete the sentence with the appropriate preposition: 'He is highly ${prep.first} _______ competitive examinations.'"
                        // The option list is used as given, so prep.fourth must be the position of
                        // prep.second inside prep.third. Every preposition entry keeps the correct
                        // preposition at index 1.
                        options = prep.third
                        correctIdx = prep.fourth
                        explanationText = "Under standard English grammar conventions, the word/state '${prep.first}' is typically followed by '${prep.second}'."
                    } else {
                        // Odd cycleIds 1, 3 and 5 read vocabulary entries 0, 1 and 2 in order.
                        val item = vocabList[cycleId / 2 % vocabList.size]
                        questionText = "What is the primary definition or exact synonym of the rich English vocabulary word '${item.first}'?"
                        // The meaning overwrites whichever distractor sits at item.fourth. For
                        // example, TACITURN with index 0 yields its meaning, Rich and luxurious,
                        // Extremely arrogant, Wise and clever, with answer 0.
                        options = listOf("Lazy and uncooperative", "Rich and luxurious", "Extremely arrogant", "Wise and clever").mapIndexed { i, s -> if (i == item.fourth) item.second else s }
                        correctIdx = item.fourth
                        explanationText = "Under competitive test vocabulary scopes, '${item.first}' signifies being '${item.second}'."
                    }
                }
                "Mathematics" -> {
                    // Mathematics has a single template, so cycleId alone walks the ten equations,
                    // repeating every ten Mathematics questions.
                    val eq = mathEquations[cycleId % mathEquations.size]
                    // For example, (5, -6, 24) gives (24 - (-6)) / 5 = 30 / 5 = 6.
                    val xVal = (eq.third - eq.second) / eq.first
                    // A negative b is shown inside parentheses, for example 5x + (-6) = 24.
                    questionText = "Solve for 'x' in the following general ability algebraic equation: ${eq.first}x + (${eq.second}) = ${eq.third}"
                    // The offsets -2, +1, 0 and -1 all differ, so the four options never repeat
                    // and the true value always lands at index 2. For example, x = 6 gives 4, 7,
                    // 6, 5.
                    options = listOf(xVal - 2, xVal + 1, xVal, xVal - 1).map { it.toString() }
                    correctIdx = 2
                    // The explanation prints c - b already computed, for example "5x = 24 - (-6)
                    // => 5x = 30. Hence x = 6."
                    explanationText = "Simplify: ${eq.first}x = ${eq.third} - (${eq.second}) => ${eq.first}x = ${eq.third - eq.second}. Hence x = $xVal."
                }
                else -> {
                    // Even cycleIds ask about battles, and odd ones ask about caliphs.
                    if (cycleId % 2 == 0) {
                        // Even cycleIds 0, 2, 4, 6 and 8 map to entries 0, 2, 4, 1 and 3, covering
                        // all five battles.
                        val item = battlesList[cycleId % battlesList.size]
                        questionText = "The historic Islamic battle of '${item.first}' was fought in which Hijri Year?"
                        // Index 1 is always overwritten with the battle's year, so the answer is
                        // always the second option, whatever that year is. A distractor equal to
                        // that year takes "3 AH" instead, so no option repeats.
                        options = listOf("2 AH", "3 AH", "5 AH", "8 AH").mapIndexed { i, s -> if (i == 1) item.second else if (s == item.second) "3 AH" else s }
                        // For example, Khandaq, 5 AH, yields 2 AH, 5 AH, 3 AH, 8 AH, with the
                        // answer at index 1.
                        correctIdx = 1
                        explanationText = "The battle of '${item.first}' is famously noted as having taken place in ${item.second}. It represents ${item.third}."
                    } else {
                        // Indexes with cycleId / 2 over four entries, so odd cycleIds 1, 3, 5 and
                        // 7 pick the four caliphs in order.
                        val item = caliphsList[cycleId / 2 % caliphsList.size]
                        questionText = "Which righteous Caliph (Khulafa-e-Rashidun) had a caliphate duration of ${item.second} and is known for ${item.third}?"
                        options = listOf("Hazrat Abu Bakr (RA)", "Hazrat Umar (RA)", "Hazrat Usman (RA)", "Hazrat Ali (RA)")
                        // The answer position comes from matching the name against the fixed
                        // option order. Any name other than the first three, including one spelled
                        // differently from the option strings, gets index 3.
                        correctIdx = when (item.first) {
                            "Hazrat Abu Bakr (RA)" -> 0
                            "Hazrat Umar (RA)" -> 1
                            "Hazrat Usman (RA)" -> 2
                            else -> 3
                        }
                        explanationText = "The caliphate of ${item.first} spanned ${item.second}, focusing dynamically on ${item.third}."
                    }
                }
            }

            // id++ hands out the current id and then advances it, so the first generated question
            // gets startId.
            list.add(
                Question(
                    id = id++,
                    category = progressCategory,
                    questionText = questionText,
                    options = options,
                    correctIndex = correctIdx,
                    explanation = explanationText
                )
            )
            // Advanced only after a question is added, which keeps idx equal to list.size at the
            // top of every pass.
            idx++
        }

        // For a positive count the size equals count, and the caller appends this list after the
        // curated entries.
        return list
    }
}
