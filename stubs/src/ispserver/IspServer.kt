// Stands in for the ISP panel server the app talks to (ApiService's /app/* paths): a small working
// server on 127.0.0.1 whose state is seeded from the class-path resource /isp-data.json and kept in
// memory. Started in-process by the tests and by the README's start command.
package ispserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID

class Package(var id: Int = 0, var name: String = "", var price: Double = 0.0, var down: String = "", var up: String = "",
              var changeProfile: Int = 0, var carryOver: Int = 0, var quota: Long = 0)

class Subscriber(var id: Int = 0, var username: String = "", var password: String = "", var firstname: String = "",
                 var lastname: String = "", var mobile: String = "", var profileId: Int = 0, var balance: Double = 0.0,
                 var expiration: String = "", var quota: Long = 0, var used: Long = 0, var status: String = "active",
                 var debts: Double = 0.0, var apiKey: String? = null, var mac: String? = null, var lent: Boolean = false)

class Card(var number: String = "", var value: Double = 0.0, var used: Boolean = false)

class Session(var id: Int = 0, var username: String = "", var ip: String = "", var mac: String = "",
              var download: Long = 0, var upload: Long = 0, var start: String = "", var end: String? = null)

class Bill(var id: Int = 0, var username: String = "", var price: Double = 0.0, var profile: String = "",
           var date: String = "", var operation: String = "", var status: String = "paid")

class Event(var id: Int = 0, var username: String = "", var ip: String = "", var action: String = "",
            var colName: String = "", var lastText: String = "", var newText: String = "", var browser: String = "",
            var os: String = "", var date: String = "")

/** The server's whole state; tests read it (lock on it while the server may be answering). */
class PanelState(val subscribers: MutableList<Subscriber> = mutableListOf(), val packages: MutableList<Package> = mutableListOf(),
                 val cards: MutableList<Card> = mutableListOf(), val sessions: MutableList<Session> = mutableListOf(),
                 val bills: MutableList<Bill> = mutableListOf(), val events: MutableList<Event> = mutableListOf(),
                 val pushTokens: MutableMap<String, String> = mutableMapOf()) {
    fun subscriber(username: String) = subscribers.find { it.username == username }
    fun profile(id: Int) = packages.find { it.id == id }
    fun card(number: String) = cards.find { it.number == number }
    fun byKey(key: String?) = if (key.isNullOrEmpty()) null else subscribers.find { it.apiKey == key }
    fun sessionsOf(username: String) = sessions.filter { it.username == username }
    fun billsOf(username: String) = bills.filter { it.username == username }
    fun eventsOf(username: String) = events.filter { it.username == username }
}

private class Seed(val history: Map<String, Int> = emptyMap())

private val FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
private fun now() = LocalDateTime.now().format(FMT)
private fun <T> next(list: List<T>, id: (T) -> Int) = (list.maxOfOrNull(id) ?: 0) + 1

private val TEXT = mapOf(
    "bad_login" to ("Wrong username or password" to "اسم المستخدم أو كلمة المرور غير صحيحة"),
    "login_ok" to ("Logged in" to "تم تسجيل الدخول"),
    "no_device" to ("No earlier login from this device" to "لا يوجد تسجيل دخول سابق من هذا الجهاز"),
    "bad_key" to ("Session expired, please log in again" to "انتهت الجلسة، يرجى تسجيل الدخول مجددا"),
    "missing" to ("Please fill in all fields" to "يرجى ملء جميع الحقول"),
    "taken" to ("This username is already taken" to "اسم المستخدم هذا مستخدم بالفعل"),
    "registered" to ("Account created" to "تم إنشاء الحساب"),
    "bad_pkg" to ("Unknown package" to "باقة غير معروفة"),
    "pkg_locked" to ("This package cannot be changed to" to "لا يمكن التغيير إلى هذه الباقة"),
    "pkg_set" to ("Package changed" to "تم تغيير الباقة"),
    "low_balance" to ("Your balance is too small" to "رصيدك غير كاف"),
    "renewed" to ("Package renewed" to "تم تجديد الباقة"),
    "lent" to ("The loan was added to your balance" to "تمت إضافة السلفة إلى رصيدك"),
    "lent_twice" to ("You already have an unpaid loan" to "لديك سلفة غير مسددة"),
    "bad_card" to ("Unknown card" to "بطاقة غير معروفة"),
    "used_card" to ("This card was already used" to "هذه البطاقة مستخدمة من قبل"),
    "card_ok" to ("Card added" to "تمت إضافة البطاقة"),
    "token_ok" to ("Token saved" to "تم حفظ الرمز"),
    "ok" to ("Done" to "تم"),
    "lend_me" to ("Lend me" to "سلفني"),
    "owed" to ("Owed" to "المستحق"),
    "active" to ("Active" to "فعال"), "expired" to ("Expired" to "منتهي"),
    "online" to ("Online" to "متصل"), "offline" to ("Offline" to "غير متصل"),
    "login" to ("Login" to "تسجيل دخول"), "register" to ("Register" to "تسجيل حساب"),
    "renew" to ("Renew" to "تجديد"), "recharge" to ("Card recharge" to "شحن بطاقة"),
    "lend" to ("Loan" to "سلفة"), "change_package" to ("Package change" to "تغيير الباقة"),
    "paid" to ("Paid" to "مدفوع"))

private class Req(val f: Map<String, String>, val key: String?) {
    val ar = f["lang"] == "ar"
    operator fun get(k: String) = f[k].orEmpty()
    fun t(k: String) = TEXT[k]?.let { if (ar) it.second else it.first } ?: k
    fun no(k: String) = mapOf("error" to true, "message" to t(k))
    fun ok(k: String, vararg more: Pair<String, Any?>) = mapOf("error" to false, "message" to t(k), *more)
}

class IspServer {
    private val gson = Gson()
    val state: PanelState = load()
    private var server: HttpServer? = null
    val port: Int get() = server?.address?.port ?: 0

    fun start(): Int {
        if (server == null) server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { answer(it) }
            start()
        }
        return port
    }

    fun stop() { server?.stop(0); server = null }

    private fun load(): PanelState {
        val text = IspServer::class.java.getResourceAsStream("/isp-data.json")!!.reader(Charsets.UTF_8).use { it.readText() }
        val st = gson.fromJson(text, PanelState::class.java)
        // Older history (events and sessions, one a day back from today) is made here to keep the data file small.
        gson.fromJson(text, Seed::class.java).history.forEach { (user, n) ->
            for (i in n downTo 1) {
                val t = LocalDateTime.now().withNano(0).minusDays(i.toLong())
                val mac = "02:00:00:00:00:%02x".format(i)
                st.events += Event(next(st.events) { it.id }, user, "10.0.0.$i", listOf("login", "recharge", "renew")[i % 3],
                    listOf("mac", "balance", "expiration")[i % 3], "", listOf(mac, "${i * 5}.0", t.toLocalDate().plusDays(30).toString())[i % 3],
                    "Android phone", "Android", t.format(FMT))
                st.sessions += Session(next(st.sessions) { it.id }, user, "10.0.0.$i", mac, i * 150L shl 20, i * 20L shl 20,
                    t.format(FMT), t.plusMinutes(30L + i).format(FMT))
            }
        }
        return st
    }

    private fun answer(ex: HttpExchange) = try {
        val f = ex.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { '=' in it }
            .associate { p -> p.split('=', limit = 2).let { dec(it[0]) to dec(it[1]) } }
        var code = 200
        val body = try {
            synchronized(state) { route(ex.requestURI.path.trimEnd('/'), Req(f, ex.requestHeaders.getFirst("adv_auth"))) }
                ?: mapOf("error" to true, "message" to "Not found").also { code = 404 }
        } catch (e: Exception) { code = 500; mapOf("error" to true, "message" to e.toString()) }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    } finally { ex.close() }

    private fun dec(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun route(path: String, q: Req): Any? {
        when (path) {
            "/app/login" -> return state.subscriber(q["username"]).let {
                if (it == null || it.password != q["password"]) q.no("bad_login") else login(it, q) }
            "/app/autologin" -> return state.subscribers.find { q["mac"].isNotEmpty() && it.mac == q["mac"] }
                ?.let { login(it, q) } ?: q.no("no_device")
            "/app/register" -> return register(q)
            "/app/profiles" -> return q.ok("ok", "profiles" to state.packages.map { profileRow(it) })
        }
        if (path !in AUTHED) return null
        val s = state.byKey(q.key) ?: return q.no("bad_key")
        return when (path) {
            "/app/getprofiles" -> q.ok("ok", "profiles" to state.packages.filter { it.changeProfile == 1 }.map { profileRow(it) })
            "/app/setprofile" -> setProfile(s, q)
            "/app/details" -> details(s, q)
            "/app/renew" -> renew(s, q)
            "/app/gmoney" -> lend(s, q)
            "/app/addcard" -> addCard(s, q)
            "/app/band" -> q.ok("ok", "data" to page(q, state.sessionsOf(s.username).map {
                mapOf("id" to it.id, "ip" to it.ip, "mac" to it.mac, "download" to size(it.download), "upload" to size(it.upload),
                    "start_date" to it.start, "end_date" to it.end.orEmpty(), "sessiontime" to duration(it),
                    "all_quota" to size(it.download + it.upload), "color" to if (it.end == null) "#2E7D32" else "#757575")
            }))
            "/app/invoices" -> state.billsOf(s.username).let { bills ->
                q.ok("ok", "data" to page(q, bills.map {
                    mapOf("id" to it.id, "price_invoice" to it.price, "profile" to it.profile, "renewal_date" to it.date,
                        "operation" to q.t(it.operation), "status" to q.t(it.status), "ID" to "INV-%05d".format(it.id))
                }), "recordsTotal" to bills.size)
            }
            "/app/events" -> q.ok("ok", "data" to page(q, state.eventsOf(s.username).map {
                mapOf("id" to it.id.toString(), "ip" to it.ip, "action" to q.t(it.action), "col_name" to it.colName,
                    "last_text" to it.lastText, "new_text" to it.newText, "browser" to it.browser, "os" to it.os, "date_action" to it.date)
            }))
            else -> { state.pushTokens[s.username] = q["new_key"]; q.ok("token_ok") } // /app/noti
        }
    }

    private fun login(s: Subscriber, q: Req): Any {
        val mac = q["mac"]
        // Auto login finds the subscriber whose last login came from this device, so only one holds its mac.
        if (mac.isNotEmpty()) state.subscribers.filter { it.mac == mac }.forEach { it.mac = null }
        event(s, q, "login", "mac", s.mac.orEmpty(), mac)
        s.mac = mac
        s.apiKey = UUID.randomUUID().toString().replace("-", "")
        state.sessionsOf(s.username).filter { it.end == null }.forEach { it.end = now() }
        state.sessions += Session(next(state.sessions) { it.id }, s.username, q["ip"], mac, 0, 0, now())
        return q.ok("login_ok", "account" to mapOf("api_key" to s.apiKey, "user_id" to s.id, "firstname" to s.firstname,
            "lastname" to s.lastname, "mobile" to s.mobile, "profile_id" to s.profileId,
            "profile_name" to state.profile(s.profileId)?.name, "debts" to Math.round(s.debts).toInt()), "gmoney" to lendTitle(s, q))
    }

    private fun register(q: Req): Any {
        val name = q["name"].trim()
        if (name.isEmpty() || q["password"].isEmpty()) return q.no("missing")
        if (state.subscriber(name) != null) return q.no("taken")
        val p = state.profile(q["profile_id"].toIntOrNull() ?: -1) ?: return q.no("bad_pkg")
        val s = Subscriber(next(state.subscribers) { it.id }, name, q["password"], name, "", q["email"], p.id,
            expiration = LocalDate.now().toString())
        state.subscribers += s
        event(s, q, "register", "profile_id", "", p.name)
        return q.ok("registered")
    }

    private fun setProfile(s: Subscriber, q: Req): Any {
        val p = state.profile(q["profile_id"].toIntOrNull() ?: -1) ?: return q.no("bad_pkg")
        if (p.changeProfile != 1) return q.no("pkg_locked")
        event(s, q, "change_package", "profile_id", state.profile(s.profileId)?.name.orEmpty(), p.name)
        s.profileId = p.id
        return q.ok("pkg_set")
    }

    private fun details(s: Subscriber, q: Req): Any {
        val p = state.profile(s.profileId)
        val rem = maxOf(0L, s.quota - s.used)
        val online = state.sessionsOf(s.username).any { it.end == null }
        return q.ok("ok", "username" to s.username, "firstname" to s.firstname, "lastname" to s.lastname,
            "profile_id" to s.profileId, "profile_name" to p?.name, "mobile" to s.mobile, "expiration" to s.expiration,
            "down_speed" to p?.down, "up_speed" to p?.up, "quota" to size(s.quota), "val_quota" to s.quota,
            "money" to s.balance.toString(), "usage_quota" to size(s.used), "val_usage_qouta" to s.used,
            "remain_quota" to size(rem), "val_rem" to rem, "status" to q.t(if (expired(s)) "expired" else s.status),
            "secound_status" to q.t(if (online) "online" else "offline"), "gmoney" to lendTitle(s, q))
    }

    private fun renew(s: Subscriber, q: Req): Any {
        val p = state.profile(s.profileId) ?: return q.no("bad_pkg")
        if (s.balance < p.price) return q.no("low_balance")
        val old = s.expiration
        s.balance -= p.price
        s.expiration = maxOf(LocalDate.now(), date(s) ?: LocalDate.now()).plusDays(30).toString()
        s.quota = p.quota + if (p.carryOver == 1) maxOf(0L, s.quota - s.used) else 0L
        s.used = 0
        bill(s, p.price, "renew")
        event(s, q, "renew", "expiration", old, s.expiration)
        return q.ok("renewed")
    }

    /** Lends the package's price once; card recharges pay the debt back first. */
    private fun lend(s: Subscriber, q: Req): Any {
        if (s.lent) return q.no("lent_twice")
        val p = state.profile(s.profileId) ?: return q.no("bad_pkg")
        val old = s.balance
        s.balance += p.price
        s.debts += p.price
        s.lent = true
        event(s, q, "lend", "balance", old.toString(), s.balance.toString())
        return q.ok("lent")
    }

    private fun addCard(s: Subscriber, q: Req): Any {
        val c = state.card(q["cardnum"].trim()) ?: return q.no("bad_card")
        if (c.used) return q.no("used_card")
        c.used = true
        val old = s.balance
        val repaid = minOf(s.debts, c.value)
        s.debts -= repaid
        s.lent = s.debts > 0
        s.balance += c.value - repaid
        bill(s, c.value, "recharge")
        event(s, q, "recharge", "balance", old.toString(), s.balance.toString())
        return q.ok("card_ok")
    }

    private fun lendTitle(s: Subscriber, q: Req) = if (s.lent) "${q.t("owed")} ${s.debts}" else q.t("lend_me")

    private fun bill(s: Subscriber, price: Double, operation: String) {
        state.bills += Bill(next(state.bills) { it.id }, s.username, price, state.profile(s.profileId)?.name.orEmpty(), now(), operation)
    }

    private fun event(s: Subscriber, q: Req, action: String, col: String, old: String, new: String) {
        state.events += Event(next(state.events) { it.id }, s.username, q["ip"], action, col, old, new, q["dev_name"], "Android", now())
    }

    private fun date(s: Subscriber) = runCatching { LocalDate.parse(s.expiration) }.getOrNull()
    private fun expired(s: Subscriber) = date(s)?.isBefore(LocalDate.now()) ?: true

    private fun profileRow(p: Package) = mapOf("id" to p.id, "name" to p.name, "price" to p.price, "down" to p.down,
        "up" to p.up, "change_profile" to p.changeProfile, "carry_over" to p.carryOver)

    /** Sorts by `column` when the rows have it (else by id), `dir` ASC/DESC, then takes `length` rows from `start` (0-based). */
    private fun page(q: Req, rows: List<Map<String, Any?>>): List<Map<String, Any?>> {
        val col = q["column"].takeIf { c -> rows.any { c in it } } ?: "id"
        val sorted = rows.sortedWith { a, b -> cmp(a[col], b[col]) }.let { if (q["dir"].equals("DESC", true)) it.reversed() else it }
        return sorted.drop(maxOf(0, q["start"].toIntOrNull() ?: 0)).take(q["length"].toIntOrNull()?.takeIf { it > 0 } ?: 10)
    }

    private fun cmp(a: Any?, b: Any?): Int {
        val x = a?.toString().orEmpty(); val y = b?.toString().orEmpty()
        val dx = x.toDoubleOrNull(); val dy = y.toDoubleOrNull()
        return if (dx != null && dy != null) dx.compareTo(dy) else x.compareTo(y)
    }

    private fun size(bytes: Long): String {
        var v = bytes.toDouble(); var i = 0
        while (v >= 1024 && i < 4) { v /= 1024; i++ }
        return String.format(Locale.US, "%.2f %s", v, listOf("B", "KB", "MB", "GB", "TB")[i])
    }

    private fun duration(s: Session): String {
        val end = s.end?.let { LocalDateTime.parse(it, FMT) } ?: LocalDateTime.now()
        val sec = maxOf(0L, Duration.between(LocalDateTime.parse(s.start, FMT), end).seconds)
        return "%02d:%02d:%02d".format(sec / 3600, sec / 60 % 60, sec % 60)
    }

    private companion object {
        val AUTHED = setOf("/app/getprofiles", "/app/setprofile", "/app/details", "/app/renew", "/app/gmoney",
            "/app/addcard", "/app/band", "/app/invoices", "/app/events", "/app/noti")
    }
}
