/*
 * Holds a fixed, in-memory directory of scopable locations and emergency or service contacts, and
 * answers location and text queries over them. Both lists are read-only values built once when the
 * object is first used, and nothing mutates them afterwards, so calls need no set-up or ordering.
 * A caller usually turns a stored id into a location with locationById, which falls back to the
 * first entry (the national scope) for a null or unknown id. That location then goes to nearby,
 * which picks contacts by city or province, or to search, which builds a pool from nearby plus the
 * nationwide entries and filters it by a case-insensitive substring match. nationalTollFree is a
 * separate view that needs no location.
 */
package app.quarodex

/**
 * The bundled Zimbabwe emergency-contact directory, with location scoping and text search.
 */
object EmergencyDirectory {

    /** The "no specific location" scope. */
    const val NATIONAL_LOCATION_ID = "national"

    /** Locations the user can scope results to. `province` groups a city under its province. */
    val locations: List<EmergencyLocation> = listOf(
        EmergencyLocation(NATIONAL_LOCATION_ID, "Zimbabwe  |  National"),
        // Manicaland
        EmergencyLocation("mutare", "Mutare", "Manicaland"),
        EmergencyLocation("rusape", "Rusape", "Manicaland"),
        EmergencyLocation("chipinge", "Chipinge", "Manicaland"),
        // Harare
        EmergencyLocation("harare", "Harare", "Harare"),
        EmergencyLocation("chitungwiza", "Chitungwiza", "Harare"),
        // Bulawayo
        EmergencyLocation("bulawayo", "Bulawayo", "Bulawayo"),
        // Midlands
        EmergencyLocation("gweru", "Gweru", "Midlands"),
        EmergencyLocation("kwekwe", "Kwekwe", "Midlands"),
        // Masvingo
        EmergencyLocation("masvingo", "Masvingo", "Masvingo"),
        // Mashonaland East
        EmergencyLocation("chivhu", "Chivhu", "Mashonaland East"),
        EmergencyLocation("marondera", "Marondera", "Mashonaland East"),
        // Mashonaland West
        EmergencyLocation("chinhoyi", "Chinhoyi", "Mashonaland West"),
        EmergencyLocation("kariba", "Kariba", "Mashonaland West"),
        EmergencyLocation("kadoma", "Kadoma", "Mashonaland West"),
        EmergencyLocation("chegutu", "Chegutu", "Mashonaland West"),
        // Mashonaland Central
        EmergencyLocation("bindura", "Bindura", "Mashonaland Central"),
        // Matabeleland North
        EmergencyLocation("victoria_falls", "Victoria Falls", "Matabeleland North"),
        // Matabeleland South
        EmergencyLocation("gwanda", "Gwanda", "Matabeleland South"),
        EmergencyLocation("beitbridge", "Beitbridge", "Matabeleland South"),
    )

    /**
     * Every query in this object reads this list and keeps its order, so declaration order is
     * display order. Each id must be unique, because search removes duplicates by id and would
     * silently drop a later entry that reused one. Scoping depends on three shapes seen here:
     * nationwide entries set neither city nor province, so nearby never picks them by location;
     * provincial entries set only province, so they match every city in that province; local
     * entries set both, so they match only their own city. Only the first entry passes alwaysShow
     * = true, which makes it the sole contact nearby returns for the national scope. Numbers whose
     * display text has spaces or extra words after a separator pass a separate dialValue with just
     * the digits and an optional leading plus. The entries written with positional arguments rely
     * on the order id, name, category, numbers, description. Entries marked LEGACY or DIRECTORY
     * carry a lastVerifiedLabel alongside that verification value.
     */
    val contacts: List<EmergencyContact> = listOf(

        // Universal emergency numbers: 999 and 112
        EmergencyContact(
            id = "zim_emergency_999",
            name = "National emergency services",
            category = EmergencyCategory.EMERGENCY,
            numbers = listOf(
                EmergencyNumber("999"), EmergencyNumber("112"),
            ),
            description = "Ambulance, police or fire. Use immediately when life or safety is at risk.",
            nationwide = true, tollFree = true, alwaysShow = true,
            source = "Ministry of Health  |  Impilo",
            sourceUrl = "https://impilo.mohcc.gov.zw/welcome/emergency",
        ),

        // Health information line
        EmergencyContact(
            id = "health_2019",
            name = "National health hotline",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(EmergencyNumber("2019")),
            description = "National health information and support hotline.",
            nationwide = true, tollFree = true,
            source = "Ministry of Health  |  Impilo",
            sourceUrl = "https://impilo.mohcc.gov.zw/welcome/emergency",
        ),

        // Childline
        EmergencyContact(
            id = "childline_116",
            name = "Childline Zimbabwe",
            category = EmergencyCategory.SAFETY,
            numbers = listOf(EmergencyNumber("116")),
            description = "24-hour confidential child helpline, reachable from any network.",
            nationwide = true, tollFree = true,
            source = "Childline Zimbabwe",
            sourceUrl = "https://childline.org.zw/contact-us",
        ),

        // St John Ambulance
        EmergencyContact(
            id = "stjohn_ambulance",
            name = "St John Ambulance",
            category = EmergencyCategory.AMBULANCE,
            numbers = listOf(EmergencyNumber("+263 774 452 233", dialValue = "+263774452233")),
            description = "24-hour ambulance hotline.",
            nationwide = true,
            source = "St John Ambulance Zimbabwe",
        ),

        // EMA toll-free environmental line
        EmergencyContact(
            id = "ema_tollfree",
            name = "Environmental Management Agency",
            category = EmergencyCategory.ENVIRONMENT,
            numbers = listOf(EmergencyNumber("08080028")),
            description = "EMA toll-free public contact line.",
            nationwide = true, tollFree = true,
            source = "EMA official brochure",
        ),

        // ZIMRA
        EmergencyContact(
            id = "zimra_tollfree",
            name = "ZIMRA Contact Centre",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(
                EmergencyNumber("585"),
                EmergencyNumber("08010271  |  NetOne", dialValue = "08010271"),
            ),
            description = "Tax and customs contact centre. 585 is the nationwide toll-free short code; NetOne also lists 08010271.",
            nationwide = true, tollFree = true,
            source = "Zimbabwe Revenue Authority",
            sourceUrl = "https://zimra.co.zw/contact-us/contacts",
        ),

        // Ministry of Industry & Commerce
        EmergencyContact(
            id = "industry_631",
            name = "Ministry of Industry & Commerce",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("631")),
            description = "Ministry toll-free public contact line.",
            nationwide = true, tollFree = true,
            source = "Ministry of Industry & Commerce",
        ),

        // Immigration GBV / safety call centre
        EmergencyContact(
            id = "immigration_gbv",
            name = "Immigration GBV Call Centre",
            category = EmergencyCategory.SAFETY,
            numbers = listOf(
                EmergencyNumber("0801222"), EmergencyNumber("0801223"), EmergencyNumber("0801224"),
                EmergencyNumber("0801225"), EmergencyNumber("0801226"),
            ),
            description = "Toll-free support for gender-based violence and safety issues affecting migrants and people crossing borders.",
            nationwide = true, tollFree = true,
            source = "Department of Immigration Zimbabwe",
        ),

        // ZRP national complaints desk
        EmergencyContact(
            id = "zrp_national_complaints",
            name = "ZRP National Complaints Desk",
            category = EmergencyCategory.POLICE,
            numbers = listOf(EmergencyNumber("+263 242 703631", dialValue = "+263242703631")),
            description = "National Zimbabwe Republic Police complaints desk.",
            nationwide = true,
            source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?p=8197",
        ),

        // ZETDC — electricity
        EmergencyContact(
            id = "zetdc_national",
            name = "ZETDC National Contact Centre",
            category = EmergencyCategory.UTILITIES,
            numbers = listOf(
                EmergencyNumber("704"),
                EmergencyNumber("0242 704040", dialValue = "0242704040"),
                EmergencyNumber("08688 003485", dialValue = "08688003485"),
                EmergencyNumber("08688 003486", dialValue = "08688003486"),
            ),
            description = "Electricity faults, outages, complaints and customer support.",
            nationwide = true,
            source = "ZETDC",
            sourceUrl = "https://www.zetdc.co.zw/?page_id=5327",
        ),

        // ZINWA — water
        EmergencyContact(
            id = "zinwa_national",
            name = "ZINWA Call Centre",
            category = EmergencyCategory.UTILITIES,
            numbers = listOf(
                EmergencyNumber("+263 242 850132", dialValue = "+263242850132"),
                EmergencyNumber("+263 242 850233", dialValue = "+263242850233"),
            ),
            description = "Water service enquiries and catchment-office routing.",
            nationwide = true,
            source = "ZINWA",
            sourceUrl = "https://zinwa.co.zw/contact-us/",
        ),

        // ZINARA — roads
        EmergencyContact(
            id = "zinara_national",
            name = "ZINARA Customer Contact Centre",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("+263 242 4442711", dialValue = "+2632424442711")),
            description = "Road licensing and toll-road enquiries.",
            nationwide = true,
            source = "ZINARA",
            sourceUrl = "https://zinara.co.zw/contact/",
        ),

        // TelOne — fixed line / network
        EmergencyContact(
            id = "telone_support",
            name = "TelOne 24-hour support",
            category = EmergencyCategory.UTILITIES,
            numbers = listOf(
                EmergencyNumber("950  |  TelOne landline", dialValue = "950"),
                EmergencyNumber("0242 700950", dialValue = "0242700950"),
            ),
            description = "Telecommunications network, fault and directory support.",
            nationwide = true,
            source = "TelOne",
            sourceUrl = "https://www.telone.co.zw/faqs",
        ),

        // HSC / NetOne health line
        EmergencyContact(
            id = "hsc_netone",
            name = "Health Service Commission",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(EmergencyNumber("08010088  |  NetOne", dialValue = "08010088")),
            description = "Health Service Commission contact line on NetOne.",
            nationwide = true, tollFree = true,
            source = "Health Service Commission",
            sourceUrl = "https://hsc.org.zw/contact-us/",
        ),

        // Ministry of Health & Child Care — head office
        EmergencyContact(
            id = "mohcc_head_office",
            name = "Ministry of Health & Child Care",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(
                EmergencyNumber("+263 242 798537", dialValue = "+263242798537"),
                EmergencyNumber("+263 712 867337", dialValue = "+263712867337"),
            ),
            description = "MOHCC head-office public contact.",
            nationwide = true,
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=1228",
        ),

        // Public Service Commission — national head office
        EmergencyContact(
            id = "psc_head_office",
            name = "Public Service Commission",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("0242 700881", dialValue = "0242700881")),
            description = "National civil-service head-office contact.",
            nationwide = true,
            source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=1038",
        ),

        // Legacy national police lines
        EmergencyContact(
            id = "zrp_national_general",
            name = "ZRP Police General Headquarters",
            category = EmergencyCategory.POLICE,
            numbers = listOf(
                EmergencyNumber("0242 700171", dialValue = "0242700171"),
                EmergencyNumber("0712 800197", dialValue = "0712800197"),
            ),
            description = "National police general lines. Use 999/112 first for an active emergency.",
            nationwide = true,
            source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641",
            verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026",
        ),

        // Manicaland provincial medical directorate
        EmergencyContact(
            id = "manicaland_pmd",
            name = "MOHCC Manicaland Provincial Medical Directorate",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(
                EmergencyNumber("020 60661", dialValue = "02060661"),
                EmergencyNumber("020 60624", dialValue = "02060624"),
                EmergencyNumber("020 64401", dialValue = "02064401"),
            ),
            description = "Provincial health administration and routing for Manicaland.",
            province = "Manicaland",
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=7461",
        ),

        // Central and general hospital lines
        EmergencyContact(
            id = "parirenyatwa",
            name = "Parirenyatwa Group of Hospitals",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(EmergencyNumber("+263 242 702992", dialValue = "+263242702992")),
            description = "Central hospital in Harare.",
            city = "Harare", province = "Harare",
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=7390",
        ),
        EmergencyContact(
            id = "sally_mugabe",
            name = "Sally Mugabe Central Hospital",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(
                EmergencyNumber("+263 242 621143", dialValue = "+263242621143"),
                EmergencyNumber("+263 242 667928", dialValue = "+263242667928"),
            ),
            description = "Central hospital in Harare.",
            city = "Harare", province = "Harare",
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=7390",
        ),
        EmergencyContact(
            id = "mpilo",
            name = "Mpilo Central Hospital",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(EmergencyNumber("+263 292 205078", dialValue = "+263292205078")),
            description = "Central hospital in Bulawayo.",
            city = "Bulawayo", province = "Bulawayo",
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=7390",
        ),
        EmergencyContact(
            id = "ingutsheni",
            name = "Ingutsheni Central Hospital",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(EmergencyNumber("+263 292 466463", dialValue = "+263292466463")),
            description = "Central hospital in Bulawayo.",
            city = "Bulawayo", province = "Bulawayo",
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=7390",
        ),
        EmergencyContact(
            id = "ubh",
            name = "United Bulawayo Hospitals",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(EmergencyNumber("+263 292 238397", dialValue = "+263292238397")),
            description = "Central hospital in Bulawayo.",
            city = "Bulawayo", province = "Bulawayo",
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=7390",
        ),
        EmergencyContact(
            id = "rusape_general",
            name = "Rusape General Hospital",
            category = EmergencyCategory.MEDICAL,
            numbers = listOf(
                EmergencyNumber("+263 25205 3377", dialValue = "+263252053377"),
                EmergencyNumber("+263 25205 2363", dialValue = "+263252052363"),
            ),
            description = "General hospital serving Rusape / Makoni.",
            city = "Rusape", province = "Manicaland",
            source = "Ministry of Health & Child Care",
            sourceUrl = "https://www.mohcc.gov.zw/?page_id=7390",
        ),

        // Public Service Commission district offices
        EmergencyContact(
            id = "psc_mutare", name = "PSC Mutare District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("02020 67796", dialValue = "0202067796")),
            description = "Current district office for government-office routing; not a direct DDC emergency line.",
            city = "Mutare", province = "Manicaland", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2684",
        ),
        EmergencyContact(
            id = "psc_rusape", name = "PSC Makoni / Rusape District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("02252 052703", dialValue = "02252052703")),
            description = "Current district office in Rusape for government-office routing.",
            city = "Rusape", province = "Manicaland", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2684",
        ),
        EmergencyContact(
            id = "psc_chipinge", name = "PSC Chipinge District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(
                EmergencyNumber("027 2042540", dialValue = "0272042540"),
                EmergencyNumber("027 2043213", dialValue = "0272043213")
            ),
            description = "Current district office for government-office routing.",
            city = "Chipinge", province = "Manicaland", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2684",
        ),
        EmergencyContact(
            id = "psc_marondera", name = "PSC Marondera District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("06523 20066", dialValue = "0652320066")),
            description = "Current district office for government-office routing.",
            city = "Marondera", province = "Mashonaland East", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2689",
        ),
        EmergencyContact(
            id = "psc_chivhu", name = "PSC Chikomba / Chivhu District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("054 212235", dialValue = "054212235")),
            description = "Current district office for government-office routing.",
            city = "Chivhu", province = "Mashonaland East", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2689",
        ),
        EmergencyContact(
            id = "psc_kariba", name = "PSC Kariba District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("061 2145356", dialValue = "0612145356")),
            description = "Current district office for government-office routing.",
            city = "Kariba", province = "Mashonaland West", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2694",
        ),
        EmergencyContact(
            id = "psc_chegutu", name = "PSC Chegutu District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("068 2153583", dialValue = "0682153583")),
            description = "Current district office for government-office routing.",
            city = "Chegutu", province = "Mashonaland West", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2694",
        ),
        EmergencyContact(
            id = "psc_kadoma", name = "PSC Sanyati / Kadoma District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("068 2128032", dialValue = "0682128032")),
            description = "Current district office in Kadoma for government-office routing.",
            city = "Kadoma", province = "Mashonaland West", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2694",
        ),
        EmergencyContact(
            id = "psc_masvingo", name = "PSC Masvingo District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("039 2266516", dialValue = "0392266516")),
            description = "Current district office for government-office routing.",
            city = "Masvingo", province = "Masvingo", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2699",
        ),
        EmergencyContact(
            id = "psc_gweru", name = "PSC Gweru District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("054 2227994", dialValue = "0542227994")),
            description = "Current district office for government-office routing.",
            city = "Gweru", province = "Midlands", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2714",
        ),
        EmergencyContact(
            id = "psc_kwekwe", name = "PSC Kwekwe District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("055 2525018", dialValue = "0552525018")),
            description = "Current district office for government-office routing.",
            city = "Kwekwe", province = "Midlands", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2714",
        ),
        EmergencyContact(
            id = "psc_beitbridge", name = "PSC Beitbridge District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(
                EmergencyNumber("085 2322998", dialValue = "0852322998"),
                EmergencyNumber("085 2322992", dialValue = "0852322992")
            ),
            description = "Current district office for government-office routing.",
            city = "Beitbridge", province = "Matabeleland South", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2709",
        ),
        EmergencyContact(
            id = "psc_gwanda", name = "PSC Gwanda District Office",
            category = EmergencyCategory.GOVERNMENT,
            numbers = listOf(EmergencyNumber("084 2823500", dialValue = "0842823500")),
            description = "Current district office for government-office routing.",
            city = "Gwanda", province = "Matabeleland South", source = "Public Service Commission",
            sourceUrl = "https://psc.gov.zw/?page_id=2709",
        ),

        // Zimbabwe Republic Police district lines (legacy directory)
        EmergencyContact(
            id = "zrp_rusape", name = "ZRP Rusape District",
            category = EmergencyCategory.POLICE,
            numbers = listOf(EmergencyNumber("025 2255", dialValue = "0252255"), EmergencyNumber("025 2696", dialValue = "0252696")),
            description = "District police lines. Use 999/112 first for an active emergency.",
            city = "Rusape", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026",
        ),
        EmergencyContact("zrp_chipinge", "ZRP Chipinge District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("0227 204632", dialValue = "0227204632"), EmergencyNumber("0227 2043368", dialValue = "02272043368")),
            "District police lines. Use 999/112 first for an active emergency.",
            city = "Chipinge", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_harare_central", "ZRP Harare Central District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("0242 777635", dialValue = "0242777635")),
            "District police line. Use 999/112 first for an active emergency.",
            city = "Harare", province = "Harare", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_chitungwiza", "ZRP Chitungwiza District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("0270 30571", dialValue = "027030571")),
            "District police line. Use 999/112 first for an active emergency.",
            city = "Chitungwiza", province = "Harare", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_bulawayo_central", "ZRP Bulawayo Central District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("0292 69699", dialValue = "029269699"), EmergencyNumber("0292 61706", dialValue = "029261706")),
            "District police lines. Use 999/112 first for an active emergency.",
            city = "Bulawayo", province = "Bulawayo", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_gweru_urban", "ZRP Gweru Urban District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("0542 223770", dialValue = "0542223770")),
            "District police line. Use 999/112 first for an active emergency.",
            city = "Gweru", province = "Midlands", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_masvingo_central", "ZRP Masvingo Central District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("0392 66446", dialValue = "039266446")),
            "District police line. Use 999/112 first for an active emergency.",
            city = "Masvingo", province = "Masvingo", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_marondera", "ZRP Marondera District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("06523 23173", dialValue = "0652323173"), EmergencyNumber("06523 27142", dialValue = "0652327142")),
            "District police lines. Use 999/112 first for an active emergency.",
            city = "Marondera", province = "Mashonaland East", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_kariba", "ZRP Kariba District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("061 2146457", dialValue = "0612146457"), EmergencyNumber("061 2146303", dialValue = "0612146303")),
            "District police lines. Use 999/112 first for an active emergency.",
            city = "Kariba", province = "Mashonaland West", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_kadoma", "ZRP Kadoma District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("06821 22222", dialValue = "0682122222"), EmergencyNumber("06821 26525", dialValue = "0682126525")),
            "District police lines. Use 999/112 first for an active emergency.",
            city = "Kadoma", province = "Mashonaland West", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_chegutu", "ZRP Chegutu District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("068 2153413", dialValue = "0682153413"), EmergencyNumber("068 2153403", dialValue = "0682153403")),
            "District police lines. Use 999/112 first for an active emergency.",
            city = "Chegutu", province = "Mashonaland West", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_victoria_falls", "ZRP Victoria Falls District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("013 44681", dialValue = "01344681")),
            "District police line. Use 999/112 first for an active emergency.",
            city = "Victoria Falls", province = "Matabeleland North", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_gwanda", "ZRP Gwanda District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("08428 2231", dialValue = "084282231")),
            "District police line. Use 999/112 first for an active emergency.",
            city = "Gwanda", province = "Matabeleland South", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("zrp_beitbridge", "ZRP Beitbridge District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("08523 22553", dialValue = "0852322553"), EmergencyNumber("08523 23060", dialValue = "0852323060")),
            "District police lines. Use 999/112 first for an active emergency.",
            city = "Beitbridge", province = "Matabeleland South", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),

        // Mutare and Manicaland services
        EmergencyContact("mutare_zrp_manicaland", "ZRP Manicaland Province", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("02020 68733", dialValue = "0202068733")),
            "Manicaland provincial police general line.",
            city = "Mutare", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("mutare_zrp_central_district", "ZRP Mutare Central District", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("02020 64308", dialValue = "0202064308"), EmergencyNumber("02020 69157", dialValue = "0202069157")),
            "Mutare Central District police lines.",
            city = "Mutare", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("mutare_zrp_central", "Mutare Central Police", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("02020 63121", dialValue = "0202063121"), EmergencyNumber("02020 69162", dialValue = "0202069162")),
            "Mutare Central police station.",
            city = "Mutare", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("mutare_zrp_chikanga", "Chikanga Police", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("0220 2011053", dialValue = "02202011053"), EmergencyNumber("0220 2010300", dialValue = "02202010300")),
            "Chikanga police station.",
            city = "Mutare", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("mutare_zrp_sakubva", "Sakubva Police", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("02020 60902", dialValue = "0202060902"), EmergencyNumber("02020 64717", dialValue = "0202064717")),
            "Sakubva police station.",
            city = "Mutare", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("mutare_zrp_dangamvura", "Dangamvura Police", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("02020 31543", dialValue = "0202031543"), EmergencyNumber("02020 30240", dialValue = "0202030240")),
            "Dangamvura police station.",
            city = "Mutare", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("mutare_zrp_traffic", "Mutare Traffic Police", EmergencyCategory.POLICE,
            listOf(EmergencyNumber("02020 64392", dialValue = "0202064392")),
            "Mutare traffic police.",
            city = "Mutare", province = "Manicaland", source = "Zimbabwe Republic Police",
            sourceUrl = "https://zrp.gov.zw/?page_id=7641", verification = EmergencyVerification.LEGACY,
            lastVerifiedLabel = "Directory updated Jun 2022  |  reviewed Sep 2026"),
        EmergencyContact("mutare_provincial_hospital", "Victoria Chitepo Provincial Hospital", EmergencyCategory.MEDICAL,
            listOf(EmergencyNumber("02020 64321", dialValue = "0202064321")),
            "Provincial public hospital in Mutare.",
            city = "Mutare", province = "Manicaland", source = "Healthcare provider directories",
            verification = EmergencyVerification.DIRECTORY, lastVerifiedLabel = "Directory reviewed Sep 2026"),
        EmergencyContact("mutare_stjohn", "St John Ambulance  |  Mutare Centre", EmergencyCategory.AMBULANCE,
            listOf(EmergencyNumber("02021 69066", dialValue = "0202169066")),
            "St John Mutare Centre, 108 Upper Third Street.",
            city = "Mutare", province = "Manicaland", source = "St John Ambulance Zimbabwe"),
        EmergencyContact("mutare_fst", "Family Support Trust  |  Mutare", EmergencyCategory.SAFETY,
            listOf(EmergencyNumber("+263 852 323 848", dialValue = "+263852323848")),
            "Free medical and psychosocial support for survivors of sexual or gender-based violence at Victoria Chitepo Provincial Hospital.",
            city = "Mutare", province = "Manicaland", source = "Family Support Trust"),
        EmergencyContact("mutare_zetdc_eastern", "ZETDC Eastern Region", EmergencyCategory.UTILITIES,
            listOf(EmergencyNumber("020 2064636", dialValue = "0202064636"), EmergencyNumber("020 2064682", dialValue = "0202064682")),
            "Electricity service contact for the Eastern Region in Mutare.",
            city = "Mutare", province = "Manicaland", source = "ZETDC"),
        EmergencyContact("mutare_ema", "EMA  |  Manicaland", EmergencyCategory.ENVIRONMENT,
            listOf(EmergencyNumber("08677 006 244", dialValue = "08677006244")),
            "Environmental Management Agency provincial contact for Manicaland.",
            city = "Mutare", province = "Manicaland", source = "Environmental Management Agency"),
    )

    /** The location with [id], or the national scope when there is none. */
    fun locationById(id: String?): EmergencyLocation =
        locations.find { it.id == id } ?: locations.first()

    /**
     * Contacts relevant to [location].
     *
     * - National scope returns only [EmergencyContact.alwaysShow] entries.
     * - A specific location returns its city-matched contacts, province-wide contacts
     *   without a city, plus the always-show entries.
     */
    fun nearby(location: EmergencyLocation): List<EmergencyContact> {
        // The national scope is recognised by id alone, not by label or province. Because
        // locationById returns the first entry for an unknown or null id, a stale stored id also
        // ends up on this branch.
        if (location.id == NATIONAL_LOCATION_ID) {
            // Only alwaysShow entries are returned here. Nationwide contacts are deliberately not
            // added: picking the national scope gives the short always-show list, and a caller
            // wanting every nationwide line uses nationalTollFree or search. With the data above
            // this is a one-element list.
            return contacts.filter { it.alwaysShow }
        }
        // filter keeps the order of contacts, so results are not grouped by why they matched. The
        // always-show entry comes first only because it is declared first. Each contact is tested
        // by the first when branch whose condition holds, so an entry's city, if set, decides
        // alone and its province is never consulted.
        return contacts.filter { contact ->
            when {
                // Checked before city and province, so an always-show entry appears in every
                // location's results whatever its own fields say.
                contact.alwaysShow -> true
                // The city is compared with the location's label, not its id. For example,
                // location "victoria_falls" with label "Victoria Falls" matches a contact whose
                // city is "Victoria Falls", and case is ignored. Because this branch returns false
                // on a mismatch, a contact with a city in the same province is still excluded.
                // Choosing Rusape drops every Mutare entry even though both are in Manicaland.
                contact.city != null -> contact.city.equals(location.label, ignoreCase = true)
                // Reached only for contacts with no city, so these act as province-wide entries.
                // Choosing Rusape, Mutare or Chipinge all pick up the Manicaland provincial entry.
                // If a location had no province, equals against null gives false and nothing
                // matches on this branch. Contacts with neither city nor province fall to the else
                // branch and are left out.
                contact.province != null -> contact.province.equals(location.province, ignoreCase = true)
                else -> false
            }
        }
    }

    /** Free nationwide lines. */
    fun nationalTollFree(): List<EmergencyContact> =
        contacts.filter { it.nationwide && it.tollFree }

    /** Text filter across name, description, category and number. */
    fun search(query: String, location: EmergencyLocation? = null): List<EmergencyContact> {
        // Trimming first means a query of only spaces becomes empty and hits the blank check
        // below, and stray spaces typed around a real term do not stop it matching. Lower-casing
        // here and on every compared field below makes the match case-insensitive. Kotlin's
        // lowercase() does not depend on the device locale.
        val q = query.trim().lowercase()
        // A null location and the national scope both search the whole list. A specific location
        // instead searches nearby(location) followed by every nationwide contact. distinctBy keeps
        // the first occurrence of each id, so nearby's entries stay first and in order, and
        // nationwide ones already present are not repeated. For example, with Rusape the pool
        // starts with the always-show entry, the Manicaland provincial entry, then the Rusape
        // hospital, district office and police entries. The remaining nationwide contacts follow,
        // and the always-show entry is not repeated. Local entries for other cities are not in
        // this pool at all, so searching "hospital" from Rusape finds the Rusape hospital but none
        // of the Harare or Bulawayo ones.
        val pool = if (location != null && location.id != NATIONAL_LOCATION_ID) {
            // Nearby first, then anything nationwide, without duplicates.
            (nearby(location) + contacts.filter { it.nationwide }).distinctBy { it.id }
        } else {
            // This branch includes the city-specific entries of every location, unlike the
            // national branch of nearby, which returns only the always-show entry.
            contacts
        }
        // An empty query returns the pool unfiltered, so the same call serves as a plain browse
        // list in the pool's order.
        if (q.isBlank()) return pool
        // A contact is kept if the query is a substring of its name, description, category label
        // or any number's display text, and the pool's order is preserved. Only display text is
        // searched, never dialValue, so the match follows the formatted form. "704" finds the
        // entry whose display is "0242 704040", but a query typed as one run of digits does not
        // match a display that has a space in the middle. Words after a separator in a display
        // string, such as a network or line label, are searchable by the same rule. A query that
        // matches nothing gives an empty list.
        return pool.filter { contact ->
            contact.name.lowercase().contains(q) ||
                contact.description.lowercase().contains(q) ||
                contact.category.label.lowercase().contains(q) ||
                contact.numbers.any { it.display.lowercase().contains(q) }
        }
    }
}
