/*
 * Supplies the driver app's French text as a map from stable string keys to display strings, and
 * does nothing beyond building that map. The singleton is itself a function with no arguments.
 * Calling it runs buildMap, which adds each entry in source order and returns a read-only map, so
 * each call builds a new map instance with the same contents. Entries are grouped by screen or
 * feature under short comments, and text is looked up by key, so every key must match the one used
 * wherever that string is requested.
 */
package com.renrolix.ooba.driver.data

/**
 * Implementing the function type () -> Map<String, String> lets this object be passed or stored
 * wherever a provider of the whole table is expected, and invoking it is the only way to get the
 * entries.
 */
internal object FrenchTranslations : () -> Map<String, String> {
    /**
     * Inside buildMap each put adds one entry, and a repeated key would silently replace the
     * earlier value. A duplicate key would therefore keep only the later text and leave the map
     * one entry short, so new keys must be unique across all groups.
     */
    override fun invoke(): Map<String, String> = buildMap {
        // Auth
        put("log_in", "Se connecter")
        put("sign_up", "S'inscrire")
        put("create_account", "Créer un compte")
        put("full_name", "Nom complet")
        put("email", "E-mail")
        put("password", "Mot de passe")
        // The figure 8 is written into the text itself, so any change to the password length rule
        // also needs this value edited by hand.
        put("password_min_8", "Au moins 8 caractères")
        put("use_phone_instead", "Utiliser plutôt le numéro de téléphone")
        put("use_email_instead", "Utiliser plutôt l'e-mail")
        put("show", "Afficher")
        put("hide", "Masquer")
        // The auth error entries are complete sentences with no placeholders, so they can be shown
        // as they are without any formatting step.
        put("invalid_email_or_password", "E-mail ou mot de passe incorrect")
        put("login_failed_generic", "Connexion impossible. Veuillez réessayer.")
        put("connection_error_retry", "Erreur de connexion. Veuillez réessayer.")
        // This one covers e-mail and phone together, while email_already_registered and
        // phone_already_registered further down name only one field each, so all three keys stay
        // separate.
        put("email_or_phone_taken", "Cet e-mail ou ce téléphone est déjà enregistré")
        put("register_invalid_details", "Veuillez vérifier vos informations et réessayer")
        put("register_failed_generic", "Impossible de créer votre compte. Veuillez réessayer.")
        // Common
        put("home", "Accueil")
        put("assignments", "Livraisons")
        put("earnings", "Gains")
        put("profile", "Profil")
        // The progress texts (loading, sending, verifying, locating, completing and the upload
        // states) end in the single ellipsis character … rather than three dots, and new progress
        // texts keep that form.
        put("loading", "Chargement…")
        put("error", "Une erreur s'est produite")
        put("retry", "Réessayer")
        put("ok", "OK")
        put("yes", "Oui")
        put("no", "Non")
        put("cancel", "Annuler")
        put("save", "Enregistrer")
        put("close", "Fermer")
        put("done", "Terminé")
        put("back", "Retour")
        put("unknown", "Inconnu")
        put("refresh", "Actualiser")
        // Login
        put("welcome_driver", "Bienvenue, chauffeur")
        put("driver_login_subtitle", "Connectez-vous pour commencer à livrer")
        put("phone_number", "Numéro de téléphone")
        // This value is digits with spacing rather than French words, so it reads the same in any
        // language, and only its grouping carries meaning for the user.
        put("enter_phone", "70 123 4567")
        put("send_code", "Envoyer le code")
        // The code length of 6 is fixed in the wording, just as the password length is in
        // password_min_8.
        put("enter_code", "Saisissez le code à 6 chiffres")
        // The text ends without punctuation and holds no phone number, so whatever shows it must
        // place the number after this value.
        put("code_sent_to", "Code envoyé à")
        put("verify", "Vérifier et se connecter")
        put("change_number", "Changer de numéro")
        put("resend_code", "Renvoyer le code")
        put("invalid_code", "Code invalide. Veuillez réessayer.")
        put("login_failed", "Échec de la connexion. Veuillez réessayer.")
        put("sending", "Envoi…")
        put("verifying", "Vérification…")
        put("invalid_phone", "Saisissez un numéro de téléphone valide.")
        put("connection_error", "Erreur de connexion. Vérifiez votre Internet et réessayez.")
        put("not_a_driver_title", "Non inscrit comme chauffeur")
        put(
            "not_a_driver_desc",
            "Ce compte n'est pas encore configuré comme chauffeur OOBA. Postulez ci-dessous ou contactez le support.",
        )
        put("contact_support", "Contacter le support")
        put("sign_out", "Déconnexion")
        // Home
        put("you_are_online", "Vous êtes en ligne")
        put("you_are_offline", "Vous êtes hors ligne")
        put("go_online", "Se mettre en ligne")
        put("go_offline", "Se mettre hors ligne")
        // Assignment keys use the French word for delivery. As a result, current_assignment and
        // delivering further down both read "Livraison en cours" even though their keys differ.
        put("current_assignment", "Livraison en cours")
        put("no_active_assignment", "Aucune livraison active")
        put(
            "no_active_assignment_desc",
            "Mettez-vous en ligne pour recevoir des livraisons.",
        )
        put("view_details", "Voir les détails")
        put("status_updated", "Statut mis à jour")
        put("locating", "Localisation en cours…")
        put(
            "location_permission_needed",
            "L'autorisation de localisation est requise pour vous mettre en ligne.",
        )
        put("grant_permission", "Autoriser")
        put("sharing_location", "Partage de votre position en direct")
        put("on_break", "En pause")
        put("delivering", "Livraison en cours")
        // Assignments
        put("my_assignments", "Mes livraisons")
        put("no_assignments", "Aucune livraison pour l'instant")
        put(
            "no_assignments_desc",
            "Les nouvelles livraisons qui vous sont attribuées apparaîtront ici.",
        )
        put("order", "Commande")
        put("distance", "Distance")
        put("duration", "Durée")
        // Same text as earnings; the two keys are separate so one wording can change without
        // touching the other.
        put("earnings_label", "Gains")
        put("bottles", "Bouteilles")
        put("recipient", "Destinataire")
        // Unit abbreviations such as min, km_unit and h_unit are unchanged in French but stay as
        // entries so every unit comes through the same lookup.
        put("min", "min")
        put("km_unit", "km")
        // The status values are feminine (Acceptée, Livrée, Annulée…) because they agree with the
        // feminine noun livraison, and any new status entry keeps that agreement.
        put("status_assigned", "Nouvelle offre")
        put("status_accepted", "Acceptée")
        put("status_picked_up", "Récupérée")
        put("status_in_transit", "En route")
        put("status_delivered", "Livrée")
        put("status_cancelled", "Annulée")
        put("status_failed", "Échouée")
        // Detail
        put("assignment_detail", "Détails de la livraison")
        put("pickup", "Retrait")
        put("dropoff", "Dépôt")
        put("accept", "Accepter")
        put("reject", "Refuser")
        put("mark_picked_up", "Marquer comme récupérée")
        put("complete_delivery", "Terminer la livraison")
        // N° is the usual French abbreviation for "number" before an identifier, so the text is a
        // label and carries no order number itself.
        put("order_id", "N° de commande")
        put("tip", "Pourboire")
        put("notes", "Notes")
        put("open_in_maps", "Ouvrir dans Maps")
        put("reject_reason", "Motif (facultatif)")
        put("reject_title", "Refuser cette livraison ?")
        put("accepted_ok", "Livraison acceptée")
        put("rejected_ok", "Livraison refusée")
        put("picked_up_ok", "Marquée comme récupérée")
        put("completed_ok", "Livraison terminée")
        put("route", "Itinéraire")
        put("proof_of_delivery", "Preuve de livraison")
        put("take_photo", "Prendre une photo")
        put("retake_photo", "Reprendre la photo")
        put("photo_captured", "Photo prise")
        put("recipient_name", "Nom du destinataire")
        put("bottles_delivered", "Bouteilles livrées")
        put("bottles_collected", "Bouteilles vides récupérées")
        // The parenthesis spells out that this is cash on delivery; cod_due and cod_chip below say
        // the same with their own wording.
        put("cash_collected", "Espèces perçues (paiement à la livraison)")
        put(
            "cash_collected_hint",
            "Saisissez le montant perçu pour les commandes payées à la livraison.",
        )
        put("notes_optional", "Notes (facultatif)")
        put("submit_completion", "Confirmer et terminer")
        put("completing", "Finalisation…")
        // This note says the photo stays on the device and has not been sent; its text is separate
        // from the upload states grouped further down.
        put(
            "photo_not_uploaded_note",
            "Photo enregistrée localement ; l'envoi est en attente du support serveur.",
        )
        // Earnings
        put("total_pending", "En attente")
        put("total_paid", "Payé")
        put("this_month", "Ce mois-ci")
        put("last_7_days", "7 derniers jours")
        put("last_30_days", "30 derniers jours")
        put("no_earnings", "Aucun gain sur cette période")
        put("earning_delivery", "Livraison")
        put("earning_tip", "Pourboire")
        put("earning_bonus", "Prime")
        put("paid", "Payé")
        put("pending", "En attente")
        // Profile
        put("driver", "Chauffeur")
        put("vehicle", "Véhicule")
        put("plate", "Plaque")
        put("total_deliveries", "Total des livraisons")
        put("rating", "Note")
        put("verified", "Vérifié")
        put("not_verified", "Vérification en attente")
        put("language", "Langue")
        put("dark_mode", "Mode sombre")
        put("app_version", "Version")
        put("status", "Statut")
        put("account", "Compte")
        put("my_route", "Mon itinéraire")
        put("optimized_route", "Itinéraire optimisé")
        put("total_distance", "Distance totale")
        put("estimated_time", "Temps estimé")
        put("stops", "Arrêts")
        put("navigate", "Naviguer")
        // "Suivant" here is a plain word, while next_stop_label is stored in capitals as "PROCHAIN
        // ARRÊT", so the two keys are not interchangeable.
        put("next_stop", "Suivant")
        put("no_route_stops", "Aucun arrêt à parcourir")
        put(
            "no_route_stops_desc",
            "Vous n'avez aucune livraison active pour créer un itinéraire. Les livraisons acceptées et récupérées apparaissent ici.",
        )
        put("optimizing_route", "Optimisation de votre itinéraire…")
        put("h_unit", "h")
        // Onboarding
        put("ob_language_title", "Choisissez votre langue")
        put("ob_language_subtitle", "Vous pouvez la changer à tout moment dans votre profil.")
        put("ob_continue", "Continuer")
        put("ob_skip", "Passer")
        put("ob_next", "Suivant")
        put("ob_get_started", "Commencer")
        // Each onboarding title pairs with the body entry that follows it under the same middle
        // part of the key, such as ob_assigned_title with ob_assigned_body.
        put("ob_assigned_title", "Vos livraisons, attribuées par votre entreprise")
        put(
            "ob_assigned_body",
            "Votre entreprise vous attribue chaque livraison — pas de recherche de travail. Ouvrez simplement l'appli et partez.",
        )
        put("ob_route_title", "Suivez votre itinéraire optimisé")
        put(
            "ob_route_body",
            "Vos arrêts sont classés pour le trajet le plus court. Suivez-les un par un.",
        )
        put("ob_proof_title", "Confirmez chaque dépôt avec une preuve")
        put(
            "ob_proof_body",
            "Prenez une photo et enregistrez les bouteilles livrées et récupérées pour chaque dépôt.",
        )
        put("ob_earnings_title", "Suivez vos gains et les espèces perçues")
        put(
            "ob_earnings_body",
            "Consultez vos gains et les espèces perçues, mis à jour après chaque livraison.",
        )
        // Photo upload states
        put("uploading_photo", "Envoi de la photo…")
        put("photo_upload_failed", "Échec de l'envoi de la photo")
        put("retry_upload", "Réessayer l'envoi")
        put("complete_without_photo", "Terminer sans photo")
        put("photo_uploaded", "Photo envoyée")
        // Delivery type
        put("express", "Express")
        put("cod_due", "Espèces à encaisser (paiement à la livraison)")
        // {amount} is kept literally in the text. The map does no substitution, so the braces must
        // be replaced before display or they will show as written.
        put("cod_chip", "{amount} à encaisser")
        // Route updates
        put("route_updated", "Itinéraire mis à jour")
        // Notifications
        put("notifications", "Notifications")
        put("no_notifications", "Aucune notification pour l'instant")
        put(
            "no_notifications_desc",
            "Les mises à jour de vos livraisons apparaîtront ici.",
        )
        put("mark_all_read", "Tout marquer comme lu")
        put("load_more", "Charger plus")
        put("my_rating", "Ma note")
        // Notification titles + bodies
        put("notif_order_created_title", "Nouvelle commande")
        // Every notification body carries the literal token {order_number}, spelled the same in
        // each. Each _title key pairs with the _body key of the same event name.
        put("notif_order_created_body", "La commande {order_number} a été créée.")
        put("notif_order_confirmed_title", "Commande confirmée")
        put("notif_order_confirmed_body", "La commande {order_number} a été confirmée.")
        put("notif_order_cancelled_title", "Commande annulée")
        put("notif_order_cancelled_body", "La commande {order_number} a été annulée.")
        put("notif_order_assigned_title", "Nouvelle livraison attribuée")
        put("notif_order_assigned_body", "La commande {order_number} vous a été attribuée.")
        put("notif_order_in_transit_title", "Commande en route")
        put("notif_order_in_transit_body", "La commande {order_number} est en route.")
        put("notif_order_delivered_title", "Commande livrée")
        put("notif_order_delivered_body", "La commande {order_number} a été livrée.")
        // Details + route stops
        put("call_customer", "Appeler le client")
        put("cash", "Espèces")
        // Cash collected
        put("cash_you_owe", "Espèces à remettre")
        // cash_reconciled and cash_status_reconciled, like the deposited pair, hold identical text
        // under separate keys for the two places they are used.
        put("cash_reconciled", "Rapproché")
        put("cash_deposited", "Déposé")
        put("cash_status_collected", "Encaissé")
        put("cash_status_reconciled", "Rapproché")
        put("cash_status_deposited", "Déposé")
        put("no_cash_records", "Aucun encaissement pour l'instant")
        put("next_stop_label", "PROCHAIN ARRÊT")
        put("todays_summary", "Résumé du jour")
        put("deliveries_completed", "Livraisons terminées")
        put("earnings_today", "Gains du jour")
        put("cash_collected_today", "Espèces encaissées aujourd'hui")
        put("distance_today", "Distance parcourue")
        // Signature capture
        put("signature_optional", "Signature (facultatif)")
        put("clear_signature", "Effacer")
        put("uploading_signature", "Envoi de la signature…")
        put("signature_uploaded", "Signature envoyée")
        put("signature_upload_failed", "Échec de l'envoi de la signature")
        // In-app chat
        put("messages", "Messages")
        put("no_messages", "Aucun message pour l'instant")
        put(
            "no_messages_desc",
            "Quand les clients vous écrivent au sujet de leurs livraisons, les discussions apparaissent ici.",
        )
        put("message_customer", "Écrire au client")
        put("type_message", "Écrivez un message…")
        put("send", "Envoyer")
        put("chat_kind_driver", "Discussion livraison")
        put("chat_kind_provider", "Discussion boutique")
        put("chat_kind_support", "Assistance")
        put("customer", "Client")
        // Unlike the other error texts, this one tells the user to sign in again rather than
        // simply retry.
        put("session_expired", "Session expirée. Veuillez vous reconnecter.")
        put("locating_failed", "Impossible de trouver votre position. Réessayez.")
        // Delivery flow
        put("delivery_window", "Créneau de livraison")
        put("scheduled_plan", "Plan programmé")
        put("proof", "Preuve de livraison")
        put("cash_and_confirm", "Espèces et confirmation")
        // This holds only the connecting word "sur", not a full phrase, so the step numbers on
        // either side must be put in place by whatever builds the text.
        put("step_of", "sur")
        put("continue", "Continuer")
        put("from_order", "Depuis la commande")
        put("empties_collected", "Bouteilles vides récupérées")
        put("expected_back", "Retour attendu")
        // Toutes and Aucune are feminine because they agree with bouteilles. The all key further
        // down uses the masculine Tous, so the two keys cannot stand in for each other.
        put("all_n", "Toutes")
        put("none", "Aucune")
        put("stays_with_customer", "Reste chez le client")
        put("reason_not_ready", "Pas prêtes")
        put("reason_damaged", "Endommagées")
        put("reason_customer_keeping", "Le client les garde")
        put("reason_other", "Autre")
        put("what_to_load", "À charger")
        put("delivery_instructions", "Instructions de livraison")
        put("mark_failed", "Marquer comme échouée")
        put("mark_failed_title", "Marquer cette livraison comme échouée ?")
        put("reason_customer_absent", "Client absent")
        // The failure reasons here and the bottle reasons above are short labels without final
        // punctuation, unlike the sentence-style messages elsewhere.
        put("reason_refused", "Client a refusé")
        put("reason_inaccessible", "Adresse inaccessible")
        // Payouts
        put("payouts", "Versements")
        put("no_payouts_yet", "Aucun versement pour l'instant")
        put("account_suspended", "Votre compte est suspendu")
        put(
            "account_pending_verification",
            "Votre compte est en attente de vérification",
        )
        put("active", "Actif")
        // History
        put("delivery_history", "Historique")
        // Masculine Tous, suited to a general filter, as opposed to all_n above.
        put("all", "Tous")
        // Apply-to-drive
        put("apply_to_drive", "Postuler comme chauffeur")
        put(
            "apply_to_drive_subtitle",
            "Créez votre compte et parlez-nous de votre véhicule.",
        )
        put("application_submitted", "Candidature envoyée")
        put(
            "application_under_review",
            "Votre candidature est en cours d'examen. Nous vérifierons votre identité et votre véhicule, puis vous pourrez vous mettre en ligne.",
        )
        put("city", "Ville")
        put("vehicle_type", "Type de véhicule")
        put("vehicle_motorcycle", "Moto")
        put("vehicle_car", "Voiture")
        put("vehicle_van", "Fourgonnette")
        put("vehicle_bicycle", "Vélo")
        put("vehicle_truck", "Camion")
        put(
            "email_already_registered",
            "Cet e-mail est déjà enregistré. Essayez de vous connecter.",
        )
        put(
            "phone_already_registered",
            "Ce numéro de téléphone est déjà enregistré. Essayez de vous connecter.",
        )
        // This is the last entry. Map.get gives null for any key missing from the map, so every
        // key requested anywhere needs an entry here.
        put("invalid_email", "Saisissez une adresse e-mail valide.")
    }
}
