/*
 * Supplies the Arabic display text for the driver app as a map from string keys to Arabic values,
 * grouped by screen and feature. One object holds the whole table, and callers get it by invoking
 * that object as a zero-argument function, which returns a freshly built read-only map. Nothing is
 * stored between calls, so the object has no state and no call order is required. A key missing
 * from the table simply has no entry in the returned map, and this code adds no fallback.
 * Substituting placeholder tokens such as {amount} and {order_number} is left to whoever reads the
 * values.
 */
package com.renrolix.ooba.driver.data

/**
 * Because the object implements the function type () -> Map<String, String>, TranslationsArabic()
 * returns the table, and the object itself can be passed anywhere a supplier of a string map is
 * expected. Being a Kotlin object, it is a single shared instance. Being internal, it is visible
 * only within its own module. To add a string, add a key-to-text pair inside invoke. Keep the key
 * spelled exactly as callers look it up, because a misspelled key produces no error here and only
 * a missing entry at lookup time.
 */
internal object TranslationsArabic : () -> Map<String, String> {
    /**
     * Every call runs mapOf again and returns a new map holding all pairs. mapOf keeps entries in
     * the order written, and the returned Map type exposes no mutators. If the same key were
     * listed twice, the later pair would silently replace the earlier one, so a duplicate key in a
     * lower section overrides the text above it. Some keys share identical text, such as sign_up
     * and create_account, or cash_reconciled and cash_status_reconciled, so editing one value
     * leaves the other unchanged. Tokens in braces, like {amount} in cod_chip and {order_number}
     * in the notification bodies, are stored as literal text. They must stay unchanged in ASCII so
     * that any later replacement can still find them.
     */
    override fun invoke() = mapOf(
        // ── Registration ──────────────────────────────────────────────────────
        "log_in" to "تسجيل الدخول",
        "sign_up" to "إنشاء حساب",
        "create_account" to "إنشاء حساب",
        "full_name" to "الاسم الكامل",
        "email" to "البريد الإلكتروني",
        "password" to "كلمة المرور",
        "password_min_8" to "8 أحرف على الأقل",
        "use_phone_instead" to "استخدم رقم الهاتف بدلاً من ذلك",
        "use_email_instead" to "استخدم البريد الإلكتروني بدلاً من ذلك",
        "show" to "إظهار",
        "hide" to "إخفاء",
        "invalid_email_or_password" to "البريد الإلكتروني أو كلمة المرور غير صحيحة",
        "login_failed_generic" to "تعذّر تسجيل الدخول. حاول مرة أخرى.",
        "connection_error_retry" to "خطأ في الاتصال. حاول مرة أخرى.",
        "email_or_phone_taken" to "هذا البريد الإلكتروني أو الهاتف مسجّل بالفعل",
        "register_invalid_details" to "يرجى التحقق من بياناتك والمحاولة مرة أخرى",
        "register_failed_generic" to "تعذّر إنشاء حسابك. حاول مرة أخرى.",

        // ── General ───────────────────────────────────────────────────────────
        "home" to "الرئيسية",
        "assignments" to "التوصيلات",
        "earnings" to "الأرباح",
        "profile" to "الملف الشخصي",
        "loading" to "جاري التحميل…",
        "error" to "حدث خطأ ما",
        "retry" to "إعادة المحاولة",
        "ok" to "حسناً",
        "yes" to "نعم",
        "no" to "لا",
        "cancel" to "إلغاء",
        "save" to "حفظ",
        "close" to "إغلاق",
        "done" to "تم",
        "back" to "رجوع",
        "unknown" to "غير معروف",
        "refresh" to "تحديث",

        // ── Login ─────────────────────────────────────────────────────────────
        "welcome_driver" to "مرحباً أيها السائق",
        "driver_login_subtitle" to "سجّل الدخول لبدء التوصيل",
        "phone_number" to "رقم الهاتف",
        "enter_phone" to "70 123 4567",
        "send_code" to "إرسال الرمز",
        "enter_code" to "أدخل الرمز المكوّن من 6 أرقام",
        "code_sent_to" to "تم إرسال الرمز إلى",
        "verify" to "تحقّق وسجّل الدخول",
        "change_number" to "تغيير الرقم",
        "resend_code" to "إعادة إرسال الرمز",
        "invalid_code" to "رمز غير صحيح. حاول مرة أخرى.",
        "login_failed" to "فشل تسجيل الدخول. حاول مرة أخرى.",
        "sending" to "جاري الإرسال…",
        "verifying" to "جاري التحقق…",
        "invalid_phone" to "أدخل رقم هاتف صحيح.",
        "connection_error" to "خطأ في الاتصال. تحقق من الإنترنت وحاول مجدداً.",

        // ── Not a driver ──────────────────────────────────────────────────────
        "not_a_driver_title" to "غير مسجّل كسائق",
        "not_a_driver_desc" to "هذا الحساب غير مُعدّ كسائق في أوبا بعد. قدّم طلبًا أدناه أو تواصل مع الدعم.",
        "contact_support" to "تواصل مع الدعم",

        // ── Home ──────────────────────────────────────────────────────────────
        "sign_out" to "تسجيل الخروج",
        "you_are_online" to "أنت متصل",
        "you_are_offline" to "أنت غير متصل",
        "go_online" to "الاتصال",
        "go_offline" to "قطع الاتصال",
        "current_assignment" to "التوصيل الحالي",
        "no_active_assignment" to "لا يوجد توصيل نشط",
        "no_active_assignment_desc" to "اتصل لبدء استلام التوصيلات.",
        "view_details" to "عرض التفاصيل",
        "status_updated" to "تم تحديث الحالة",
        "locating" to "جاري تحديد موقعك…",
        "location_permission_needed" to "إذن الموقع مطلوب للاتصال.",
        "grant_permission" to "منح الإذن",
        "sharing_location" to "جارٍ مشاركة موقعك المباشر",

        // ── Driver status chips ───────────────────────────────────────────────
        "on_break" to "في استراحة",
        "delivering" to "جاري التوصيل",

        // ── Assignments ───────────────────────────────────────────────────────
        "my_assignments" to "توصيلاتي",
        "no_assignments" to "لا توجد توصيلات بعد",
        "no_assignments_desc" to "ستظهر هنا التوصيلات الجديدة المسندة إليك.",
        "order" to "الطلب",
        "distance" to "المسافة",
        "duration" to "المدة",
        "earnings_label" to "الأرباح",
        "bottles" to "العبوات",
        "recipient" to "المستلم",
        "min" to "دقيقة",
        "km_unit" to "كم",

        // ── Assignment status ─────────────────────────────────────────────────
        "status_assigned" to "عرض جديد",
        "status_accepted" to "مقبول",
        "status_picked_up" to "تم الاستلام",
        "status_in_transit" to "في الطريق",
        "status_delivered" to "تم التوصيل",
        "status_cancelled" to "ملغى",
        "status_failed" to "فشل",

        // ── Assignment detail ─────────────────────────────────────────────────
        "assignment_detail" to "تفاصيل التوصيل",
        "pickup" to "الاستلام",
        "dropoff" to "التسليم",
        "accept" to "قبول",
        "reject" to "رفض",
        "mark_picked_up" to "تحديد كمستلَم",
        "complete_delivery" to "إتمام التوصيل",
        "order_id" to "رقم الطلب",
        "tip" to "إكرامية",
        "notes" to "ملاحظات",
        "open_in_maps" to "فتح في الخرائط",
        // ── Accept / Reject ───────────────────────────────────────────────────
        "reject_reason" to "السبب (اختياري)",
        "reject_title" to "رفض هذا التوصيل؟",
        "accepted_ok" to "تم قبول التوصيل",
        "rejected_ok" to "تم رفض التوصيل",
        "picked_up_ok" to "تم التحديد كمستلَم",
        "completed_ok" to "تم إتمام التوصيل",
        "route" to "المسار",

        // ── POD ───────────────────────────────────────────────────────────────
        "proof_of_delivery" to "إثبات التوصيل",
        "take_photo" to "التقاط صورة",
        "retake_photo" to "إعادة الالتقاط",
        "photo_captured" to "تم التقاط الصورة",
        "recipient_name" to "اسم المستلم",
        "bottles_delivered" to "العبوات المُسلّمة",
        "bottles_collected" to "العبوات الفارغة المُجمّعة",
        "cash_collected" to "المبلغ النقدي المُحصّل (الدفع عند الاستلام)",
        "cash_collected_hint" to "أدخل المبلغ المُحصّل لطلبات الدفع عند الاستلام.",
        "notes_optional" to "ملاحظات (اختياري)",
        "submit_completion" to "تأكيد وإتمام",
        "completing" to "جاري الإتمام…",
        "photo_not_uploaded_note" to "تم حفظ الصورة محلياً؛ الرفع بانتظار دعم الخادم.",

        // ── Earnings ──────────────────────────────────────────────────────────
        "total_pending" to "معلّق",
        "total_paid" to "مدفوع",
        "this_month" to "هذا الشهر",
        "last_7_days" to "آخر 7 أيام",
        "last_30_days" to "آخر 30 يوماً",
        "no_earnings" to "لا أرباح في هذه الفترة",
        "earning_delivery" to "توصيل",
        "earning_tip" to "إكرامية",
        "earning_bonus" to "مكافأة",
        "paid" to "مدفوع",
        "pending" to "معلّق",

        // ── Profile ───────────────────────────────────────────────────────────
        "driver" to "سائق",
        "vehicle" to "المركبة",
        "plate" to "اللوحة",
        "total_deliveries" to "إجمالي التوصيلات",
        "rating" to "التقييم",
        "verified" to "موثّق",
        "not_verified" to "بانتظار التوثيق",
        "language" to "اللغة",
        "dark_mode" to "الوضع الداكن",
        "app_version" to "الإصدار",
        "status" to "الحالة",
        "account" to "الحساب",

        // ── Route ─────────────────────────────────────────────────────────────
        "my_route" to "مساري",
        "optimized_route" to "المسار الأمثل",
        "total_distance" to "المسافة الإجمالية",
        "estimated_time" to "الوقت المُقدّر",
        "stops" to "المحطات",
        "navigate" to "التنقّل",
        "next_stop" to "التالي",
        "no_route_stops" to "لا محطات لبناء المسار",
        "no_route_stops_desc" to "لا توجد توصيلات نشطة لبناء مسار. تظهر هنا التوصيلات المقبولة والمُستلمة.",
        "optimizing_route" to "جاري تحسين مسارك…",
        "h_unit" to "ساعة",

        // ── Onboarding ────────────────────────────────────────────────────────
        "ob_language_title" to "اختر لغتك",
        "ob_language_subtitle" to "يمكنك تغييرها في أي وقت من ملفك الشخصي.",
        "ob_continue" to "متابعة",
        "ob_skip" to "تخطي",
        "ob_next" to "التالي",
        "ob_get_started" to "ابدأ الآن",
        "ob_assigned_title" to "توصيلاتك، تُسندها شركتك",
        "ob_assigned_body" to "تُسند شركتك كل توصيلة إليك — لا بحث عن العمل. فقط افتح التطبيق وانطلق.",
        "ob_route_title" to "اتبع مسارك الأمثل",
        "ob_route_body" to "رُتِّبت محطاتك لأقصر رحلة. اتبعها واحدة تلو الأخرى.",
        "ob_proof_title" to "أكّد كل تسليم بإثبات",
        "ob_proof_body" to "التقط صورة وسجّل العبوات المُسلّمة والمُجمّعة لكل عملية تسليم.",
        "ob_earnings_title" to "تتبّع أرباحك والنقد المُحصّل",
        "ob_earnings_body" to "اطّلع على ما كسبته والنقد الذي جمعته، ويُحدَّث بعد كل توصيل.",

        // ── POD photo upload ──────────────────────────────────────────────────
        "uploading_photo" to "جاري رفع الصورة…",
        "photo_upload_failed" to "فشل رفع الصورة",
        "retry_upload" to "إعادة الرفع",
        "complete_without_photo" to "الإتمام بدون صورة",
        "photo_uploaded" to "تم رفع الصورة",
        "express" to "سريع",
        "cod_due" to "المبلغ النقدي للتحصيل (الدفع عند الاستلام)",
        "cod_chip" to "تحصيل {amount}",
        "route_updated" to "تم تحديث المسار",

        // ── Notifications ─────────────────────────────────────────────────────
        "notifications" to "الإشعارات",
        "no_notifications" to "لا إشعارات بعد",
        "no_notifications_desc" to "ستظهر هنا تحديثات توصيلاتك.",
        "mark_all_read" to "تحديد الكل كمقروء",
        "load_more" to "تحميل المزيد",
        "my_rating" to "تقييمي",
        "notif_order_created_title" to "طلب جديد",
        "notif_order_created_body" to "تم إنشاء الطلب {order_number}.",
        "notif_order_confirmed_title" to "تم تأكيد الطلب",
        "notif_order_confirmed_body" to "تم تأكيد الطلب {order_number}.",
        "notif_order_cancelled_title" to "تم إلغاء الطلب",
        "notif_order_cancelled_body" to "تم إلغاء الطلب {order_number}.",
        "notif_order_assigned_title" to "توصيلة جديدة مسندة إليك",
        "notif_order_assigned_body" to "تم إسناد الطلب {order_number} إليك.",
        "notif_order_in_transit_title" to "الطلب في الطريق",
        "notif_order_in_transit_body" to "الطلب {order_number} في الطريق.",
        "notif_order_delivered_title" to "تم توصيل الطلب",
        "notif_order_delivered_body" to "تم توصيل الطلب {order_number}.",
        "call_customer" to "الاتصال بالعميل",

        // ── Cash on delivery ──────────────────────────────────────────────────
        "cash" to "النقد",
        "cash_you_owe" to "نقد مستحق عليك",
        "cash_reconciled" to "تمت التسوية",
        "cash_deposited" to "تم الإيداع",
        "cash_status_collected" to "محصَّل",
        "cash_status_reconciled" to "تمت التسوية",
        "cash_status_deposited" to "مودَع",
        "no_cash_records" to "لا توجد تحصيلات نقدية بعد",

        // ── Home summary ──────────────────────────────────────────────────────
        "next_stop_label" to "المحطة التالية",
        "todays_summary" to "ملخص اليوم",
        "deliveries_completed" to "التوصيلات المكتملة",
        "earnings_today" to "أرباح اليوم",
        "cash_collected_today" to "النقد المحصَّل اليوم",
        "distance_today" to "المسافة المقطوعة",

        // ── Recipient signature ───────────────────────────────────────────────
        "signature_optional" to "التوقيع (اختياري)",
        "clear_signature" to "مسح",
        "uploading_signature" to "جارٍ رفع التوقيع…",
        "signature_uploaded" to "تم رفع التوقيع",
        "signature_upload_failed" to "فشل رفع التوقيع",

        // ── Messages ──────────────────────────────────────────────────────────
        "messages" to "الرسائل",
        "no_messages" to "لا توجد رسائل بعد",
        "no_messages_desc" to "عندما يراسلك العملاء بشأن توصيلاتهم، تظهر المحادثات هنا.",
        "message_customer" to "مراسلة العميل",
        "type_message" to "اكتب رسالة…",
        "send" to "إرسال",
        "chat_kind_driver" to "محادثة التوصيل",
        "chat_kind_provider" to "محادثة المتجر",
        "chat_kind_support" to "الدعم",
        "customer" to "العميل",
        "session_expired" to "انتهت الجلسة. يرجى تسجيل الدخول مرة أخرى.",
        "locating_failed" to "تعذر العثور على موقعك. حاول مرة أخرى.",

        // ── Assignment detail ─────────────────────────────────────────────────
        "delivery_window" to "فترة التوصيل",
        "scheduled_plan" to "خطة مجدولة",
        "proof" to "إثبات التوصيل",
        "cash_and_confirm" to "النقد والتأكيد",
        "step_of" to "من",
        "continue" to "متابعة",
        "from_order" to "من الطلب",
        "empties_collected" to "العبوات الفارغة المُجمّعة",
        "expected_back" to "متوقّع إرجاعها",
        "all_n" to "الكل",
        "none" to "لا شيء",
        "stays_with_customer" to "تبقى مع العميل",
        "reason_not_ready" to "غير جاهزة",
        "reason_damaged" to "تالفة",
        "reason_customer_keeping" to "العميل يحتفظ بها",
        "reason_other" to "أخرى",
        "what_to_load" to "ما يجب تحميله",
        "delivery_instructions" to "تعليمات التوصيل",

        // ── Mark failed ───────────────────────────────────────────────────────
        "mark_failed" to "تحديد كفاشل",
        "mark_failed_title" to "تحديد هذا التوصيل كفاشل؟",
        "reason_customer_absent" to "العميل غير موجود",
        "reason_refused" to "العميل رفض الاستلام",
        "reason_inaccessible" to "تعذّر الوصول إلى العنوان",

        // ── Payouts ───────────────────────────────────────────────────────────
        "payouts" to "الدفعات",
        "no_payouts_yet" to "لا توجد دفعات بعد",

        // ── Availability ──────────────────────────────────────────────────────
        "account_suspended" to "حسابك موقوف",
        "account_pending_verification" to "حسابك بانتظار التوثيق",

        // ── History ───────────────────────────────────────────────────────────
        "active" to "نشط",
        "delivery_history" to "السجل",
        "all" to "الكل",

        // ── Apply to drive ────────────────────────────────────────────────────
        "apply_to_drive" to "قدّم طلبًا كسائق",
        "apply_to_drive_subtitle" to "أنشئ حسابك وأخبرنا عن مركبتك.",
        "application_submitted" to "تم إرسال الطلب",
        "application_under_review" to "طلبك قيد المراجعة. سنتحقق من هويتك ومركبتك، ثم يمكنك بدء العمل.",
        "city" to "المدينة",
        "vehicle_type" to "نوع المركبة",
        "vehicle_motorcycle" to "دراجة نارية",
        "vehicle_car" to "سيارة",
        "vehicle_van" to "فان",
        "vehicle_bicycle" to "دراجة هوائية",
        "vehicle_truck" to "شاحنة",

        // ── Registration validation ───────────────────────────────────────────
        "email_already_registered" to "هذا البريد الإلكتروني مسجّل مسبقًا. جرّب تسجيل الدخول.",
        "phone_already_registered" to "رقم الهاتف هذا مسجّل مسبقًا. جرّب تسجيل الدخول.",
        "invalid_email" to "أدخل بريدًا إلكترونيًا صالحًا.",
    )
}
