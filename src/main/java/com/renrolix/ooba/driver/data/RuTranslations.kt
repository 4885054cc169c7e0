/*
 * Supplies the Russian interface text for the driver app as a map from fixed string keys to
 * display strings. The object itself is a zero-argument function, so it can be passed wherever a
 * () -> Map<String, String> is expected or called as RuTranslations(). Each call runs buildMap
 * again and returns a newly built read-only map, and nothing is cached between calls. Some values
 * keep brace tokens such as {order_number} or {amount} as literal text. Others are bare words or
 * units meant to sit next to numbers that are not part of the string.
 */
package com.renrolix.ooba.driver.data

/** Russian string table. */
internal object RuTranslations : () -> Map<String, String> {
    /**
     * buildMap fills a mutable map from the puts below and returns a read-only view once the
     * lambda finishes. The lambda runs on every invoke, so a caller that wants one shared table
     * has to keep the result itself. Keys must stay unique. A second put with a key already used
     * would silently replace the earlier text, and only the last value would be returned.
     */
    override fun invoke(): Map<String, String> = buildMap {
        // --- Common ---
        put("log_in", "Войти")
        put("sign_up", "Регистрация")
        put("create_account", "Создать аккаунт")
        put("full_name", "Полное имя")
        put("email", "Эл. почта")
        put("password", "Пароль")
        put("password_min_8", "Не менее 8 символов")
        put("use_phone_instead", "Использовать номер телефона")
        put("use_email_instead", "Использовать эл. почту")
        put("show", "Показать")
        put("hide", "Скрыть")
        put("invalid_email_or_password", "Неверный эл. адрес или пароль")
        // login_failed in the Auth group holds this same sentence under its own key, so editing
        // one text leaves the other as it was.
        put("login_failed_generic", "Не удалось войти. Попробуйте снова.")
        put("connection_error_retry", "Ошибка соединения. Попробуйте снова.")
        put("email_or_phone_taken", "Эта почта или телефон уже зарегистрированы")
        put("register_invalid_details", "Проверьте данные и попробуйте снова")
        put("register_failed_generic", "Не удалось создать аккаунт. Попробуйте снова.")
        put("home", "Главная")
        put("assignments", "Доставки")
        put("earnings", "Заработок")
        put("profile", "Профиль")
        // Like the other in-progress texts, this ends with the single ellipsis character rather
        // than three dots.
        put("loading", "Загрузка…")
        put("error", "Что-то пошло не так")
        put("retry", "Повторить")
        put("ok", "ОК")
        put("yes", "Да")
        put("no", "Нет")
        put("cancel", "Отмена")
        put("save", "Сохранить")
        put("close", "Закрыть")
        put("done", "Готово")
        put("back", "Назад")
        put("unknown", "Неизвестно")
        put("refresh", "Обновить")

        // --- Auth ---
        put("welcome_driver", "Добро пожаловать, водитель")
        // The Auth texts cover a phone-and-code sign-in: number entry, sending a six-digit code,
        // verifying it, and resending it.
        put("driver_login_subtitle", "Войдите, чтобы начать доставку")
        put("phone_number", "Номер телефона")
        // Unlike its neighbours, this value is digits grouped by spaces, not Russian words.
        put("enter_phone", "70 123 4567")
        put("send_code", "Отправить код")
        put("enter_code", "Введите 6-значный код")
        // The text stops before any phone number and has no placeholder for one.
        put("code_sent_to", "Код отправлен на")
        put("verify", "Подтвердить и войти")
        put("change_number", "Изменить номер")
        put("resend_code", "Отправить код снова")
        put("invalid_code", "Неверный код. Попробуйте снова.")
        put("login_failed", "Не удалось войти. Попробуйте снова.")
        put("sending", "Отправка…")
        put("verifying", "Проверка…")
        put("invalid_phone", "Введите корректный номер телефона.")
        put("connection_error", "Ошибка соединения. Проверьте интернет и повторите.")
        put("not_a_driver_title", "Не зарегистрирован как водитель")
        put("not_a_driver_desc", "Этот аккаунт ещё не настроен как водитель OOBA. Подайте заявку ниже или обратитесь в поддержку.")
        put("contact_support", "Связаться с поддержкой")
        put("sign_out", "Выйти")

        // --- Home ---
        put("you_are_online", "Вы на линии")
        // The online and offline texts come as two pairs: a status line (you_are_*) and an action
        // (go_*).
        put("you_are_offline", "Вы не на линии")
        put("go_online", "Выйти на линию")
        put("go_offline", "Уйти с линии")
        put("current_assignment", "Текущая доставка")
        put("no_active_assignment", "Нет активной доставки")
        put("no_active_assignment_desc", "Выйдите на линию, чтобы получать доставки.")
        put("view_details", "Подробнее")
        put("status_updated", "Статус обновлён")
        put("locating", "Определяем ваше местоположение…")
        put("location_permission_needed", "Для выхода на линию нужен доступ к геолокации.")
        put("grant_permission", "Предоставить доступ")
        put("sharing_location", "Передаётся ваше местоположение")
        put("on_break", "На перерыве")
        put("delivering", "Доставка")

        // --- Assignments ---
        put("my_assignments", "Мои доставки")
        // Each empty-state title has a matching _desc key for its longer explanation, and the same
        // pattern recurs for notifications, route stops and messages.
        put("no_assignments", "Пока нет доставок")
        put("no_assignments_desc", "Новые назначенные вам доставки появятся здесь.")
        put("order", "Заказ")
        put("distance", "Расстояние")
        put("duration", "Время")
        put("earnings_label", "Заработок")
        put("bottles", "Бутыли")
        put("recipient", "Получатель")
        // min, km_unit and later h_unit hold only the unit abbreviation, with no number or
        // placeholder.
        put("min", "мин")
        put("km_unit", "км")
        // The status_ entries form one group of seven, status_assigned through status_failed, so a
        // lookup with any other status suffix finds no entry here.
        put("status_assigned", "Новое предложение")
        put("status_accepted", "Принято")
        put("status_picked_up", "Забрано")
        put("status_in_transit", "В пути")
        put("status_delivered", "Доставлено")
        put("status_cancelled", "Отменено")
        put("status_failed", "Не выполнено")

        // --- Assignment detail ---
        put("assignment_detail", "Детали доставки")
        put("pickup", "Получение")
        // The same Russian word is also the value of delivering and earning_delivery, each under a
        // separate key.
        put("dropoff", "Доставка")
        put("accept", "Принять")
        put("reject", "Отклонить")
        put("mark_picked_up", "Отметить как забранное")
        put("complete_delivery", "Завершить доставку")
        put("order_id", "Номер заказа")
        put("tip", "Чаевые")
        put("notes", "Заметки")
        put("open_in_maps", "Открыть в картах")
        put("reject_reason", "Причина (необязательно)")
        put("reject_title", "Отклонить эту доставку?")
        put("accepted_ok", "Доставка принята")
        put("rejected_ok", "Доставка отклонена")
        put("picked_up_ok", "Отмечено как забранное")
        put("completed_ok", "Доставка завершена")
        put("route", "Маршрут")
        put("proof_of_delivery", "Подтверждение доставки")
        put("take_photo", "Сделать фото")
        put("retake_photo", "Переснять")
        put("photo_captured", "Фото сделано")
        put("recipient_name", "Имя получателя")
        put("bottles_delivered", "Доставленные бутыли")
        put("bottles_collected", "Собранные пустые бутыли")
        // The parenthetical marks this as cash on delivery. The hint on the next line asks for the
        // amount taken for such orders.
        put("cash_collected", "Получено наличными (оплата при доставке)")
        put("cash_collected_hint", "Введите сумму, полученную за заказы с оплатой при доставке.")
        put("notes_optional", "Заметки (необязательно)")
        put("submit_completion", "Подтвердить и завершить")
        put("completing", "Завершение…")
        // This text says the photo is kept on the device and its upload is waiting on server
        // support.
        put("photo_not_uploaded_note", "Фото сохранено локально; загрузка ожидает поддержки сервера.")

        // --- Earnings ---
        put("total_pending", "Ожидает")
        // total_pending and total_paid share their texts with pending and paid further down, but
        // they are separate keys.
        put("total_paid", "Выплачено")
        put("this_month", "Этот месяц")
        // The day counts 7 and 30 are fixed in the texts, not filled in from a placeholder.
        put("last_7_days", "Последние 7 дней")
        put("last_30_days", "Последние 30 дней")
        put("no_earnings", "Нет заработка за этот период")
        put("earning_delivery", "Доставка")
        put("earning_tip", "Чаевые")
        put("earning_bonus", "Бонус")
        put("paid", "Выплачено")
        put("pending", "Ожидает")

        // --- Profile ---
        put("driver", "Водитель")
        put("vehicle", "Транспорт")
        put("plate", "Номер")
        put("total_deliveries", "Всего доставок")
        put("rating", "Рейтинг")
        put("verified", "Подтверждён")
        // not_verified reads as "awaiting review", not a plain negation of verified.
        put("not_verified", "Ожидает проверки")
        put("language", "Язык")
        put("dark_mode", "Тёмная тема")
        put("app_version", "Версия")
        put("status", "Статус")
        put("account", "Аккаунт")

        // --- Route ---
        put("my_route", "Мой маршрут")
        // The Route group covers the ordered stop list with its totals and its empty state.
        put("optimized_route", "Оптимальный маршрут")
        put("total_distance", "Общее расстояние")
        put("estimated_time", "Расчётное время")
        put("stops", "Остановки")
        put("navigate", "Навигация")
        // "Далее" is also the value of ob_next, under a different key.
        put("next_stop", "Далее")
        put("no_route_stops", "Нет остановок для маршрута")
        put("no_route_stops_desc", "У вас нет активных доставок для построения маршрута. Принятые и забранные доставки появятся здесь.")
        put("optimizing_route", "Оптимизируем ваш маршрут…")
        put("h_unit", "ч")

        // --- Onboarding ---
        put("ob_language_title", "Выберите язык")
        // The ob_ keys hold the onboarding flow: a language step, navigation buttons, and four
        // title/body pairs for assigned deliveries, route, proof and earnings.
        put("ob_language_subtitle", "Вы можете изменить это в любое время в профиле.")
        put("ob_continue", "Продолжить")
        put("ob_skip", "Пропустить")
        put("ob_next", "Далее")
        put("ob_get_started", "Начать")
        put("ob_assigned_title", "Ваши доставки назначает ваша компания")
        put("ob_assigned_body", "Компания назначает каждую доставку вам — не нужно искать заказы. Просто откройте приложение и в путь.")
        put("ob_route_title", "Следуйте по оптимальному маршруту")
        put("ob_route_body", "Ваши остановки упорядочены для кратчайшего пути. Следуйте им одну за другой.")
        put("ob_proof_title", "Подтверждайте каждую доставку")
        put("ob_proof_body", "Сделайте фото и укажите количество доставленных и собранных бутылей для каждой доставки.")
        put("ob_earnings_title", "Отслеживайте заработок и наличные")
        put("ob_earnings_body", "Смотрите свой заработок и собранные наличные — обновляется после каждой доставки.")

        // --- Proof-of-delivery uploads ---
        put("uploading_photo", "Загрузка фото…")
        // These texts cover the photo upload outcomes: in progress, failed with a retry or
        // finishing without the photo, and uploaded.
        put("photo_upload_failed", "Не удалось загрузить фото")
        put("retry_upload", "Повторить загрузку")
        put("complete_without_photo", "Завершить без фото")
        put("photo_uploaded", "Фото загружено")

        // --- Assignment labels ---
        put("express", "Экспресс")
        put("cod_due", "Наличные к получению (оплата при доставке)")
        // {amount} stays in the value as literal text, and this table does no substitution. The
        // braces and token name must be kept exactly as written when the wording changes.
        put("cod_chip", "Получить {amount}")

        // --- Route updates ---
        put("route_updated", "Маршрут обновлён")

        // --- Notifications inbox ---
        put("notifications", "Уведомления")
        // mark_all_read and load_more are actions for the inbox list, not status texts.
        put("no_notifications", "Пока нет уведомлений")
        put("no_notifications_desc", "Обновления по вашим доставкам появятся здесь.")
        put("mark_all_read", "Отметить все прочитанными")
        put("load_more", "Загрузить ещё")

        // --- Driver rating ---
        put("my_rating", "Мой рейтинг")

        // --- Notification titles / bodies ---
        put("notif_order_created_title", "Новый заказ")
        // Each of the six notification bodies keeps {order_number} as literal text, like {amount}
        // above. None of the six titles carries a token.
        put("notif_order_created_body", "Заказ {order_number} создан.")
        put("notif_order_confirmed_title", "Заказ подтверждён")
        put("notif_order_confirmed_body", "Заказ {order_number} подтверждён.")
        put("notif_order_cancelled_title", "Заказ отменён")
        put("notif_order_cancelled_body", "Заказ {order_number} отменён.")
        put("notif_order_assigned_title", "Назначена новая доставка")
        put("notif_order_assigned_body", "Заказ {order_number} назначен вам.")
        put("notif_order_in_transit_title", "Заказ в пути")
        put("notif_order_in_transit_body", "Заказ {order_number} в пути.")
        put("notif_order_delivered_title", "Заказ доставлен")
        put("notif_order_delivered_body", "Заказ {order_number} доставлен.")

        // --- Cash / daily summary / signature / chat ---
        put("call_customer", "Позвонить клиенту")
        put("cash", "Наличные")
        put("cash_you_owe", "Наличные к сдаче")
        // cash_reconciled and cash_deposited repeat the texts of cash_status_reconciled and
        // cash_status_deposited. cash_status_collected is shorter than cash_collected in the
        // completion form.
        put("cash_reconciled", "Сверено")
        put("cash_deposited", "Внесено")
        put("cash_status_collected", "Получено")
        put("cash_status_reconciled", "Сверено")
        put("cash_status_deposited", "Внесено")
        put("no_cash_records", "Наличных сборов пока нет")
        // The capitals are part of the stored text itself, unlike next_stop, which holds a
        // different word.
        put("next_stop_label", "СЛЕДУЮЩАЯ ОСТАНОВКА")
        put("todays_summary", "Итоги дня")
        put("deliveries_completed", "Завершённые доставки")
        put("earnings_today", "Заработок за сегодня")
        put("cash_collected_today", "Наличные за сегодня")
        put("distance_today", "Пройденное расстояние")
        put("signature_optional", "Подпись (необязательно)")
        put("clear_signature", "Очистить")
        put("uploading_signature", "Загрузка подписи…")
        put("signature_uploaded", "Подпись загружена")
        put("signature_upload_failed", "Не удалось загрузить подпись")
        put("messages", "Сообщения")
        put("no_messages", "Сообщений пока нет")
        // The three chat_kind_ keys give separate labels for delivery, store and support
        // conversations.
        put("no_messages_desc", "Когда клиенты напишут вам о своих доставках, чаты появятся здесь.")
        put("message_customer", "Написать клиенту")
        put("type_message", "Введите сообщение…")
        put("send", "Отправить")
        put("chat_kind_driver", "Чат доставки")
        put("chat_kind_provider", "Чат магазина")
        put("chat_kind_support", "Поддержка")
        put("customer", "Клиент")
        put("session_expired", "Сеанс истёк. Войдите снова.")
        // locating_failed differs from locating by suggesting another try rather than showing
        // progress.
        put("locating_failed", "Не удалось определить ваше местоположение. Попробуйте ещё раз.")

        // --- Delivery window + completion steps ---
        put("delivery_window", "Окно доставки")
        put("scheduled_plan", "Плановая доставка")
        put("proof", "Подтверждение доставки")
        put("cash_and_confirm", "Наличные и подтверждение")
        // step_of holds only the linking word, with no numbers or placeholders around it.
        put("step_of", "из")
        put("continue", "Продолжить")

        // --- Bottle collection ---
        put("from_order", "Из заказа")
        put("empties_collected", "Собранные пустые бутыли")
        put("expected_back", "Ожидается возврат")
        // all_n holds the same "Все" as all in the filter group, and its value has no count token.
        put("all_n", "Все")
        put("none", "Ничего")
        put("stays_with_customer", "Остаётся у клиента")
        put("reason_not_ready", "Не готовы")
        put("reason_damaged", "Повреждены")
        put("reason_customer_keeping", "Клиент оставляет себе")
        // The failed-delivery reasons below use the same reason_ prefix, so a new reason key must
        // not reuse any of these names.
        put("reason_other", "Другое")

        // --- Loading list + instructions + failed delivery ---
        put("what_to_load", "Что загрузить")
        put("delivery_instructions", "Инструкции для доставки")
        put("mark_failed", "Отметить как невыполненную")
        // mark_failed is the button label and mark_failed_title is the confirming question,
        // matching the reject / reject_title pair above.
        put("mark_failed_title", "Отметить эту доставку как невыполненную?")
        put("reason_customer_absent", "Клиента не было на месте")
        put("reason_refused", "Клиент отказался")
        put("reason_inaccessible", "Не удалось попасть по адресу")

        // --- Payouts ---
        put("payouts", "Выплаты")
        // no_payouts_yet has no matching _desc key, unlike most empty states here.
        put("no_payouts_yet", "Выплат пока нет")

        // --- Account status (pending / suspended) ---
        put("account_suspended", "Ваш аккаунт заблокирован")
        // Suspended and pending verification each get one headline text and no separate
        // description.
        put("account_pending_verification", "Ваш аккаунт ожидает проверки")

        // --- Filters + history ---
        put("active", "Активные")
        // delivery_history is stored as the short word "История", which sits beside active and all
        // as a filter label.
        put("delivery_history", "История")
        put("all", "Все")

        // --- Driver application ---
        put("apply_to_drive", "Стать водителем")
        // The driver application texts follow the sign-up flow: prompt, submission confirmation
        // and the review notice.
        put("apply_to_drive_subtitle", "Создайте аккаунт и расскажите о своём транспорте.")
        put("application_submitted", "Заявка отправлена")
        put("application_under_review", "Ваша заявка на рассмотрении. Мы проверим вашу личность и транспорт, после этого вы сможете выйти на линию.")
        put("city", "Город")
        put("vehicle_type", "Тип транспорта")
        // The five vehicle_ values (motorcycle, car, van, bicycle, truck) are the only vehicle
        // labels in this table.
        put("vehicle_motorcycle", "Мотоцикл")
        put("vehicle_car", "Автомобиль")
        put("vehicle_van", "Фургон")
        put("vehicle_bicycle", "Велосипед")
        put("vehicle_truck", "Грузовик")
        // These two texts name the taken field separately, while email_or_phone_taken in the
        // common group covers both in one sentence.
        put("email_already_registered", "Эта почта уже зарегистрирована. Попробуйте войти.")
        put("phone_already_registered", "Этот номер телефона уже зарегистрирован. Попробуйте войти.")
        put("invalid_email", "Введите корректный адрес почты.")
    }
}
