/*
 * Holds the Bosnian display text for the driver app as a read-only map from string key to
 * translated text, visible only inside this module. The map is built by the `lazy` delegate on the
 * first read of `bsTranslations`; with Kotlin's default synchronized mode, the builder block runs
 * once and every later read returns that same instance. Some values contain brace-delimited tokens
 * such as `{order_number}` and `{amount}`, which this map keeps as literal text rather than
 * filling in. Several keys map to the same Bosnian text: "earnings" and "earnings_label" are both
 * "Zarada", and "all" and "all_n" are both "Sve". Each key still resolves on its own.
 */
package com.renrolix.ooba.driver.data

/**
 * Bosnian strings for the driver app, keyed by string key.
 */
internal val bsTranslations: Map<String, String> by lazy {
    // `mapOf` builds the map from these `key to value` pairs and keeps them in the order written
    // here. If the same key appeared twice, the later pair would replace the earlier one without
    // any error, so a new entry must use a key not already in the list. Reading a key that is
    // absent returns null through `get` or the `[]` operator, and throws through `getValue`. The
    // section comments only group the entries for readers and have no effect on lookup.
    mapOf(
        // auth shell
        "log_in" to "Prijava",
        "sign_up" to "Registracija",
        "create_account" to "Napravi račun",
        "full_name" to "Ime i prezime",
        "email" to "E-pošta",
        "password" to "Lozinka",
        "password_min_8" to "Najmanje 8 znakova",
        "use_phone_instead" to "Umjesto toga koristi broj telefona",
        "use_email_instead" to "Umjesto toga koristi e-poštu",
        "show" to "Prikaži",
        "hide" to "Sakrij",
        "invalid_email_or_password" to "Neispravna e-pošta ili lozinka",
        "login_failed_generic" to "Prijava nije uspjela. Pokušajte ponovo.",
        "connection_error_retry" to "Greška veze. Pokušajte ponovo.",
        "email_or_phone_taken" to "Ta e-pošta ili telefon su već registrovani",
        "register_invalid_details" to "Provjerite podatke i pokušajte ponovo",
        "register_failed_generic" to "Račun nije moguće napraviti. Pokušajte ponovo.",

        // shared / nav
        "home" to "Početna",
        "assignments" to "Dostave",
        "earnings" to "Zarada",
        "profile" to "Profil",
        "loading" to "Učitavanje…",
        "error" to "Nešto je pošlo po zlu",
        "retry" to "Pokušaj ponovo",
        "ok" to "U redu",
        "yes" to "Da",
        "no" to "Ne",
        "cancel" to "Otkaži",
        "save" to "Sačuvaj",
        "close" to "Zatvori",
        "done" to "Gotovo",
        "back" to "Nazad",
        "unknown" to "Nepoznato",
        "refresh" to "Osvježi",

        // auth
        "welcome_driver" to "Dobrodošao, vozaču",
        "driver_login_subtitle" to "Prijavi se da počneš s dostavom",
        "phone_number" to "Broj telefona",
        "enter_phone" to "70 123 4567",
        "send_code" to "Pošalji kôd",
        "enter_code" to "Unesi šestocifreni kôd",
        "code_sent_to" to "Kôd poslan na",
        "verify" to "Potvrdi i prijavi se",
        "change_number" to "Promijeni broj",
        "resend_code" to "Ponovo pošalji kôd",
        "invalid_code" to "Nevažeći kôd. Pokušaj ponovo.",
        "login_failed" to "Prijava nije uspjela. Pokušaj ponovo.",
        "sending" to "Slanje…",
        "verifying" to "Provjera…",
        "invalid_phone" to "Unesi važeći broj telefona.",
        "connection_error" to "Greška veze. Provjeri internet i pokušaj ponovo.",

        // driver gate
        "not_a_driver_title" to "Nisi registrovan kao vozač",
        "not_a_driver_desc" to "Ovaj račun još nije postavljen kao OOBA vozač. Prijavi se ispod ili kontaktiraj podršku.",
        "contact_support" to "Kontaktiraj podršku",
        "sign_out" to "Odjava",

        // home / availability
        "you_are_online" to "Na mreži si",
        "you_are_offline" to "Van mreže si",
        "go_online" to "Poveži se",
        "go_offline" to "Odspoji se",
        "current_assignment" to "Trenutna dostava",
        "no_active_assignment" to "Nema aktivne dostave",
        "no_active_assignment_desc" to "Poveži se za primanje dostava.",
        "view_details" to "Prikaži detalje",
        "status_updated" to "Status ažuriran",
        "locating" to "Tražimo tvoju lokaciju…",
        "location_permission_needed" to "Dozvola za lokaciju potrebna je za povezivanje.",
        "grant_permission" to "Dozvoli",
        "sharing_location" to "Dijeli se tvoja lokacija uživo",
        "on_break" to "Na pauzi",
        "delivering" to "Dostava u toku",

        // assignments
        "my_assignments" to "Moje dostave",
        "no_assignments" to "Još nema dostava",
        "no_assignments_desc" to "Nove dostave dodijeljene tebi pojavit će se ovdje.",
        "order" to "Narudžba",
        "distance" to "Udaljenost",
        "duration" to "Trajanje",
        "earnings_label" to "Zarada",
        "bottles" to "Boce",
        "recipient" to "Primalac",
        "min" to "min",
        "km_unit" to "km",

        // assignment / order status
        "status_assigned" to "Nova ponuda",
        "status_accepted" to "Prihvaćeno",
        "status_picked_up" to "Preuzeto",
        "status_in_transit" to "Na putu",
        "status_delivered" to "Dostavljeno",
        "status_cancelled" to "Otkazano",
        "status_failed" to "Neuspješno",

        // assignment detail / actions
        "assignment_detail" to "Detalji dostave",
        "pickup" to "Preuzimanje",
        "dropoff" to "Dostava",
        "accept" to "Prihvati",
        "reject" to "Odbij",
        "mark_picked_up" to "Označi kao preuzeto",
        "complete_delivery" to "Završi dostavu",
        "order_id" to "Broj narudžbe",
        "tip" to "Napojnica",
        "notes" to "Bilješke",
        "open_in_maps" to "Otvori u kartama",
        "reject_reason" to "Razlog (opcionalno)",
        "reject_title" to "Odbiti ovu dostavu?",
        "accepted_ok" to "Dostava prihvaćena",
        "rejected_ok" to "Dostava odbijena",
        "picked_up_ok" to "Označeno kao preuzeto",
        "completed_ok" to "Dostava završena",

        // completion form
        "route" to "Ruta",
        "proof_of_delivery" to "Dokaz dostave",
        "take_photo" to "Slikaj",
        "retake_photo" to "Slikaj ponovo",
        "photo_captured" to "Fotografija snimljena",
        "recipient_name" to "Ime primaoca",
        "bottles_delivered" to "Dostavljene boce",
        "bottles_collected" to "Prikupljene prazne boce",
        "cash_collected" to "Naplaćen gotovinski iznos (plaćanje pouzećem)",
        "cash_collected_hint" to "Unesi naplaćeni iznos za narudžbe s plaćanjem pouzećem.",
        "notes_optional" to "Bilješka (opcionalno)",
        "submit_completion" to "Potvrdi i završi",
        "completing" to "Završavanje…",
        "photo_not_uploaded_note" to "Fotografija je sačuvana lokalno; slanje čeka podršku servera.",

        // earnings
        "total_pending" to "Na čekanju",
        "total_paid" to "Plaćeno",
        "this_month" to "Ovaj mjesec",
        "last_7_days" to "Zadnjih 7 dana",
        "last_30_days" to "Zadnjih 30 dana",
        "no_earnings" to "Nema zarade u ovom periodu",
        "earning_delivery" to "Dostava",
        "earning_tip" to "Napojnica",
        "earning_bonus" to "Bonus",
        "paid" to "Plaćeno",
        "pending" to "Na čekanju",

        // profile
        "driver" to "Vozač",
        "vehicle" to "Vozilo",
        "plate" to "Registracija",
        "total_deliveries" to "Ukupno dostava",
        "rating" to "Ocjena",
        "verified" to "Provjeren",
        "not_verified" to "Čeka provjeru",
        "language" to "Jezik",
        "dark_mode" to "Tamni način",
        "app_version" to "Verzija",
        "status" to "Status",
        "account" to "Račun",

        // route planner
        "my_route" to "Moja ruta",
        "optimized_route" to "Optimizovana ruta",
        "total_distance" to "Ukupna udaljenost",
        "estimated_time" to "Procijenjeno vrijeme",
        "stops" to "Stanice",
        "navigate" to "Navigiraj",
        "next_stop" to "Sljedeće",
        "no_route_stops" to "Nema stanica za rutu",
        "no_route_stops_desc" to "Nemaš aktivnih dostava za izradu rute. Prihvaćene i preuzete dostave pojavljuju se ovdje.",
        "optimizing_route" to "Optimizujemo tvoju rutu…",
        "h_unit" to "h",

        // onboarding
        "ob_language_title" to "Odaberi svoj jezik",
        "ob_language_subtitle" to "Ovo možeš promijeniti bilo kada u svom profilu.",
        "ob_continue" to "Nastavi",
        "ob_skip" to "Preskoči",
        "ob_next" to "Sljedeće",
        "ob_get_started" to "Započni",
        "ob_assigned_title" to "Tvoje dostave dodjeljuje tvoja kompanija",
        "ob_assigned_body" to "Kompanija ti dodjeljuje svaku dostavu — bez traženja posla. Samo otvori aplikaciju i kreni.",
        "ob_route_title" to "Prati svoju optimizovanu rutu",
        "ob_route_body" to "Tvoje su stanice poredane za najkraći put. Prati ih jednu po jednu.",
        "ob_proof_title" to "Potvrdi svaku dostavu dokazom",
        "ob_proof_body" to "Slikaj i zabilježi dostavljene i prikupljene boce za svaku dostavu.",
        "ob_earnings_title" to "Prati zaradu i naplaćenu gotovinu",
        "ob_earnings_body" to "Pogledaj koliko si zaradio i gotovinu koju si prikupio, ažurira se nakon svake dostave.",

        // proof photo
        "uploading_photo" to "Slanje fotografije…",
        "photo_upload_failed" to "Slanje fotografije nije uspjelo",
        "retry_upload" to "Pokušaj slanje ponovo",
        "complete_without_photo" to "Završi bez fotografije",
        "photo_uploaded" to "Fotografija poslana",

        // chips
        "express" to "Ekspres",
        "cod_due" to "Gotovina za naplatu (plaćanje pouzećem)",
        "cod_chip" to "{amount} za naplatu",
        "route_updated" to "Ruta ažurirana",

        // notifications
        "notifications" to "Obavještenja",
        "no_notifications" to "Još nema obavještenja",
        "no_notifications_desc" to "Novosti o tvojim dostavama pojavit će se ovdje.",
        "mark_all_read" to "Označi sve kao pročitano",
        "load_more" to "Učitaj još",

        // rating
        "my_rating" to "Moja ocjena",

        // notification titles / bodies
        "notif_order_created_title" to "Nova narudžba",
        "notif_order_created_body" to "Narudžba {order_number} je kreirana.",
        "notif_order_confirmed_title" to "Narudžba potvrđena",
        "notif_order_confirmed_body" to "Narudžba {order_number} je potvrđena.",
        "notif_order_cancelled_title" to "Narudžba otkazana",
        "notif_order_cancelled_body" to "Narudžba {order_number} je otkazana.",
        "notif_order_assigned_title" to "Dodijeljena nova dostava",
        "notif_order_assigned_body" to "Narudžba {order_number} dodijeljena je tebi.",
        "notif_order_in_transit_title" to "Narudžba na putu",
        "notif_order_in_transit_body" to "Narudžba {order_number} je na putu.",
        "notif_order_delivered_title" to "Narudžba dostavljena",
        "notif_order_delivered_body" to "Narudžba {order_number} je dostavljena.",

        // call
        "call_customer" to "Nazovi kupca",

        // cash / COD
        "cash" to "Gotovina",
        "cash_you_owe" to "Gotovina koju dugujete",
        "cash_reconciled" to "Usklađeno",
        "cash_deposited" to "Uplaćeno",
        "cash_status_collected" to "Naplaćeno",
        "cash_status_reconciled" to "Usklađeno",
        "cash_status_deposited" to "Uplaćeno",
        "no_cash_records" to "Još nema naplata u gotovini",

        // home overview
        "next_stop_label" to "SLJEDEĆA STANICA",
        "todays_summary" to "Današnji pregled",
        "deliveries_completed" to "Završene dostave",
        "earnings_today" to "Današnja zarada",
        "cash_collected_today" to "Danas naplaćena gotovina",
        "distance_today" to "Pređena udaljenost",

        // signature capture
        "signature_optional" to "Potpis (opcionalno)",
        "clear_signature" to "Obriši",
        "uploading_signature" to "Učitavanje potpisa…",
        "signature_uploaded" to "Potpis učitan",
        "signature_upload_failed" to "Učitavanje potpisa nije uspjelo",

        // messages
        "messages" to "Poruke",
        "no_messages" to "Još nema poruka",
        "no_messages_desc" to "Kada vam kupci pišu o svojim dostavama, razgovori se prikazuju ovdje.",
        "message_customer" to "Piši kupcu",
        "type_message" to "Napišite poruku…",
        "send" to "Pošalji",
        "chat_kind_driver" to "Razgovor o dostavi",
        "chat_kind_provider" to "Razgovor s trgovinom",
        "chat_kind_support" to "Podrška",
        "customer" to "Kupac",

        // session / location errors
        "session_expired" to "Sesija je istekla. Prijavite se ponovo.",
        "locating_failed" to "Nije moguće pronaći vašu lokaciju. Pokušajte ponovo.",

        // delivery detail / pickup checklist
        "delivery_window" to "Prozor dostave",
        "scheduled_plan" to "Zakazani plan",
        "proof" to "Dokaz dostave",
        "cash_and_confirm" to "Gotovina i potvrda",
        "step_of" to "od",
        "continue" to "Nastavi",
        "from_order" to "Iz narudžbe",
        "empties_collected" to "Prikupljene prazne boce",
        "expected_back" to "Očekuje se povrat",
        "all_n" to "Sve",
        "none" to "Ništa",
        "stays_with_customer" to "Ostaje kod kupca",
        "reason_not_ready" to "Nisu bile spremne",
        "reason_damaged" to "Oštećene",
        "reason_customer_keeping" to "Kupac ih zadržava",
        "reason_other" to "Ostalo",
        "what_to_load" to "Šta utovariti",
        "delivery_instructions" to "Upute za dostavu",
        "mark_failed" to "Označi kao neuspješno",
        "mark_failed_title" to "Označiti ovu dostavu kao neuspješnu?",
        "reason_customer_absent" to "Kupca nije bilo",
        "reason_refused" to "Kupac je odbio",
        "reason_inaccessible" to "Adresa nedostupna",

        // payouts
        "payouts" to "Isplate",
        "no_payouts_yet" to "Još nema isplata",

        // account state
        "account_suspended" to "Vaš račun je suspendovan",
        "account_pending_verification" to "Vaš račun čeka provjeru",

        // deliveries trips hub
        "active" to "Aktivne",
        "delivery_history" to "Historija",
        "all" to "Sve",

        // application
        "apply_to_drive" to "Prijavi se kao vozač",
        "apply_to_drive_subtitle" to "Kreiraj račun i reci nam nešto o svom vozilu.",
        "application_submitted" to "Prijava je poslana",
        "application_under_review" to "Tvoja prijava se pregleda. Provjerit ćemo tvoj identitet i vozilo, nakon toga se možeš povezati.",
        "city" to "Grad",
        "vehicle_type" to "Vrsta vozila",
        "vehicle_motorcycle" to "Motocikl",
        "vehicle_car" to "Automobil",
        "vehicle_van" to "Kombi",
        "vehicle_bicycle" to "Bicikl",
        "vehicle_truck" to "Kamion",

        // registration validation
        "email_already_registered" to "Ovaj email je već registrovan. Pokušaj se prijaviti.",
        "phone_already_registered" to "Ovaj broj telefona je već registrovan. Pokušaj se prijaviti.",
        "invalid_email" to "Unesi ispravnu email adresu.",
    )
}
