/*
 * Supplies the Vietnamese user-interface strings as a map from fixed lookup keys to display text,
 * covering sign-in, navigation, assignments, delivery proof, earnings, cash, notifications,
 * messaging, onboarding and registration. The singleton is itself a function with no parameters,
 * so code expecting a `() -> Map<String, String>` can take it directly and call it to get the
 * table. Each call builds the map again from the literal pairs, and nothing is cached or shared
 * between calls. Some values carry brace tokens such as `{amount}` or `{order_number}`, which come
 * back exactly as written.
 */
package com.renrolix.ooba.driver.data

/**
 * Implementing the function type instead of exposing a property means callers read the table by
 * invoking the object, for example `TranslationsVi()["save"]`, which yields "Lưu". The `internal`
 * modifier keeps it visible only inside this module.
 */
internal object TranslationsVi : () -> Map<String, String> {
    /**
     * `mapOf` keeps the pairs in the order they are written, and a key written twice keeps only
     * its later value, so adding an entry with an existing key silently replaces the earlier text.
     * Looking up a key that is not listed gives null through `Map.get`, and this code supplies no
     * fallback. Since the map is rebuilt on each call, callers that invoke it often create a new
     * map every time. A changed value is seen on the next invocation, with no cache to clear.
     */
    override fun invoke(): Map<String, String> = mapOf(
        // sign in / register
        "log_in" to "Đăng nhập", "sign_up" to "Đăng ký", "create_account" to "Tạo tài khoản",
        "full_name" to "Họ và tên", "email" to "Email", "password" to "Mật khẩu",
        "show" to "Hiện", "hide" to "Ẩn", "password_min_8" to "Ít nhất 8 ký tự",
        "use_phone_instead" to "Dùng số điện thoại", "use_email_instead" to "Dùng email",
        "invalid_email_or_password" to "Email hoặc mật khẩu không đúng",
        "login_failed_generic" to "Không thể đăng nhập. Vui lòng thử lại.",
        "connection_error_retry" to "Lỗi kết nối. Vui lòng thử lại.",
        "email_or_phone_taken" to "Email hoặc số điện thoại đã được đăng ký",
        "register_invalid_details" to "Vui lòng kiểm tra thông tin và thử lại",
        "register_failed_generic" to "Không thể tạo tài khoản. Vui lòng thử lại.",

        // nav
        "home" to "Trang chủ", "assignments" to "Đơn giao", "earnings" to "Thu nhập", "profile" to "Hồ sơ",

        // common
        "loading" to "Đang tải…", "error" to "Đã xảy ra lỗi", "retry" to "Thử lại",
        "ok" to "OK", "yes" to "Có", "no" to "Không", "cancel" to "Hủy", "save" to "Lưu",
        "close" to "Đóng", "done" to "Xong", "back" to "Quay lại", "unknown" to "Không rõ",
        "refresh" to "Làm mới",

        // auth
        "welcome_driver" to "Chào mừng, Tài xế",
        "driver_login_subtitle" to "Đăng nhập để bắt đầu giao hàng",
        "phone_number" to "Số điện thoại", "enter_phone" to "70 123 4567",
        "send_code" to "Gửi mã", "enter_code" to "Nhập mã 6 chữ số",
        "code_sent_to" to "Mã đã gửi đến", "verify" to "Xác minh & đăng nhập",
        "change_number" to "Đổi số", "resend_code" to "Gửi lại mã",
        "invalid_code" to "Mã không hợp lệ. Vui lòng thử lại.",
        "login_failed" to "Đăng nhập thất bại. Vui lòng thử lại.",
        "sending" to "Đang gửi…", "verifying" to "Đang xác minh…",
        // networking / login fallbacks
        "invalid_phone" to "Nhập số điện thoại hợp lệ.",
        "connection_error" to "Lỗi kết nối. Kiểm tra internet của bạn và thử lại.",
        "session_expired" to "Phiên đã hết hạn. Vui lòng đăng nhập lại.",
        // driver claim
        "not_a_driver_title" to "Chưa đăng ký làm tài xế",
        "not_a_driver_desc" to "Tài khoản này chưa được thiết lập làm tài xế OOBA. Đăng ký bên dưới hoặc liên hệ hỗ trợ.",
        "contact_support" to "Liên hệ hỗ trợ", "sign_out" to "Đăng xuất",

        // home
        "you_are_online" to "Bạn đang trực tuyến", "you_are_offline" to "Bạn đang ngoại tuyến",
        "go_online" to "Bật trực tuyến", "go_offline" to "Tắt trực tuyến",
        "current_assignment" to "Đơn giao hiện tại", "no_active_assignment" to "Không có đơn giao nào đang hoạt động",
        "no_active_assignment_desc" to "Bật trực tuyến để bắt đầu nhận đơn giao.",
        "view_details" to "Xem chi tiết",
        "status_updated" to "Đã cập nhật trạng thái",
        "locating" to "Đang xác định vị trí của bạn…",
        "locating_failed" to "Không thể xác định vị trí của bạn. Thử lại.",
        "location_permission_needed" to "Cần quyền truy cập vị trí để bật trực tuyến.",
        "grant_permission" to "Cấp quyền",
        "sharing_location" to "Đang chia sẻ vị trí trực tiếp của bạn",
        "on_break" to "Đang nghỉ",
        "delivering" to "Đang giao",

        // assignments
        "my_assignments" to "Đơn giao của tôi",
        "no_assignments" to "Chưa có đơn giao nào",
        "no_assignments_desc" to "Các đơn giao mới được giao cho bạn sẽ hiển thị ở đây.",
        "order" to "Đơn hàng", "distance" to "Khoảng cách", "duration" to "Thời lượng",
        "earnings_label" to "Thu nhập", "bottles" to "Bình nước", "recipient" to "Người nhận",
        "min" to "phút", "km_unit" to "km",
        "status_assigned" to "Đề nghị mới", "status_accepted" to "Đã chấp nhận",
        "status_picked_up" to "Đã lấy hàng", "status_in_transit" to "Đang vận chuyển",
        "status_delivered" to "Đã giao", "status_cancelled" to "Đã hủy", "status_failed" to "Thất bại",

        // assignment detail
        "assignment_detail" to "Chi tiết đơn giao", "pickup" to "Điểm lấy hàng",
        "dropoff" to "Điểm giao hàng", "accept" to "Chấp nhận", "reject" to "Từ chối",
        "mark_picked_up" to "Đánh dấu đã lấy hàng", "complete_delivery" to "Hoàn tất giao hàng",
        "order_id" to "Mã đơn hàng", "tip" to "Tiền tip", "notes" to "Ghi chú",
        "open_in_maps" to "Mở trong Bản đồ", "reject_reason" to "Lý do (tùy chọn)",
        "reject_title" to "Từ chối đơn giao này?",
        "accepted_ok" to "Đã chấp nhận đơn giao", "rejected_ok" to "Đã từ chối đơn giao",
        "picked_up_ok" to "Đã đánh dấu là đã lấy hàng", "completed_ok" to "Đã hoàn tất giao hàng",

        // route / proof of delivery
        "route" to "Tuyến đường", "proof_of_delivery" to "Bằng chứng giao hàng",
        "take_photo" to "Chụp ảnh", "retake_photo" to "Chụp lại ảnh", "photo_captured" to "Đã chụp ảnh",
        "recipient_name" to "Tên người nhận",
        "bottles_delivered" to "Số bình đã giao", "bottles_collected" to "Số bình rỗng đã thu",
        "cash_collected" to "Tiền mặt đã thu (COD)",
        "cash_collected_hint" to "Nhập số tiền đã thu cho các đơn thanh toán khi nhận hàng.",
        "notes_optional" to "Ghi chú (tùy chọn)",
        "submit_completion" to "Xác nhận & hoàn tất", "completing" to "Đang hoàn tất…",
        "photo_not_uploaded_note" to "Ảnh được lưu trên máy; đang chờ hệ thống hỗ trợ tải lên.",

        // earnings
        "total_pending" to "Chờ thanh toán", "total_paid" to "Đã thanh toán",
        "this_month" to "Tháng này", "last_7_days" to "7 ngày qua", "last_30_days" to "30 ngày qua",
        "no_earnings" to "Không có thu nhập trong kỳ này", "earning_delivery" to "Giao hàng",
        "earning_tip" to "Tiền tip", "earning_bonus" to "Thưởng", "paid" to "Đã thanh toán",
        "pending" to "Chờ thanh toán",

        // profile
        "driver" to "Tài xế", "vehicle" to "Phương tiện", "plate" to "Biển số",
        "total_deliveries" to "Tổng số đơn giao", "rating" to "Đánh giá",
        "verified" to "Đã xác minh", "not_verified" to "Chờ xác minh", "language" to "Ngôn ngữ",
        "dark_mode" to "Chế độ tối", "app_version" to "Phiên bản", "status" to "Trạng thái",
        "account" to "Tài khoản",

        // route, onboarding, photo upload, status chips
        "my_route" to "Tuyến đường của tôi",
        "optimized_route" to "Tuyến đường tối ưu", "total_distance" to "Tổng khoảng cách",
        "estimated_time" to "Thời gian dự kiến", "stops" to "Điểm dừng", "navigate" to "Dẫn đường",
        "next_stop" to "Tiếp theo",
        "no_route_stops" to "Không có điểm dừng nào để lập tuyến",
        "no_route_stops_desc" to "Bạn không có đơn giao nào đang hoạt động để lập tuyến. Các đơn đã chấp nhận và đã lấy hàng sẽ hiển thị ở đây.",
        "optimizing_route" to "Đang tối ưu tuyến đường của bạn…",
        "h_unit" to "giờ",
        "ob_language_title" to "Chọn ngôn ngữ của bạn",
        "ob_language_subtitle" to "Bạn có thể thay đổi bất cứ lúc nào trong hồ sơ của bạn.",
        "ob_continue" to "Tiếp tục", "ob_skip" to "Bỏ qua", "ob_next" to "Tiếp", "ob_get_started" to "Bắt đầu",
        "ob_assigned_title" to "Đơn giao của bạn, do công ty phân công",
        "ob_assigned_body" to "Công ty của bạn phân công từng đơn giao cho bạn — không cần tìm việc. Chỉ cần mở ứng dụng và đi.",
        "ob_route_title" to "Đi theo tuyến đường tối ưu của bạn",
        "ob_route_body" to "Các điểm dừng được sắp xếp cho hành trình ngắn nhất. Hãy đi theo từng điểm một.",
        "ob_proof_title" to "Xác nhận mỗi lần giao kèm bằng chứng",
        "ob_proof_body" to "Chụp ảnh và ghi lại số bình đã giao và đã thu cho mỗi điểm giao.",
        "ob_earnings_title" to "Theo dõi thu nhập & tiền mặt đã thu",
        "ob_earnings_body" to "Xem thu nhập của bạn và số tiền mặt bạn đã thu, được cập nhật sau mỗi lần giao.",
        "uploading_photo" to "Đang tải ảnh lên…",
        "photo_upload_failed" to "Tải ảnh lên thất bại",
        "retry_upload" to "Thử tải lên lại",
        "complete_without_photo" to "Hoàn tất không cần ảnh",
        "photo_uploaded" to "Đã tải ảnh lên",
        "express" to "Hỏa tốc",
        "cod_due" to "Tiền cần thu (COD)",
        "cod_chip" to "Cần thu {amount}",
        "route_updated" to "Đã cập nhật tuyến đường",

        // notifications, call customer, cash, daily summary
        "notifications" to "Thông báo", "no_notifications" to "Chưa có thông báo nào",
        "no_notifications_desc" to "Các cập nhật về đơn giao của bạn sẽ hiển thị ở đây.",
        "mark_all_read" to "Đánh dấu tất cả đã đọc",
        "load_more" to "Tải thêm", "my_rating" to "Đánh giá của tôi",
        "notif_order_created_title" to "Đơn hàng mới",
        "notif_order_created_body" to "Đơn hàng {order_number} đã được tạo.",
        "notif_order_confirmed_title" to "Đơn hàng đã xác nhận",
        "notif_order_confirmed_body" to "Đơn hàng {order_number} đã được xác nhận.",
        "notif_order_cancelled_title" to "Đơn hàng đã hủy",
        "notif_order_cancelled_body" to "Đơn hàng {order_number} đã bị hủy.",
        "notif_order_assigned_title" to "Đã phân công đơn giao mới",
        "notif_order_assigned_body" to "Đơn hàng {order_number} đã được phân công cho bạn.",
        "notif_order_in_transit_title" to "Đơn hàng đang vận chuyển",
        "notif_order_in_transit_body" to "Đơn hàng {order_number} đang trên đường.",
        "notif_order_delivered_title" to "Đã giao đơn hàng",
        "notif_order_delivered_body" to "Đơn hàng {order_number} đã được giao.",
        "call_customer" to "Gọi khách hàng", "cash" to "Tiền mặt",
        "cash_you_owe" to "Tiền mặt bạn còn nợ", "cash_reconciled" to "Đã đối soát",
        "cash_deposited" to "Đã nộp",
        "cash_status_collected" to "Đã thu", "cash_status_reconciled" to "Đã đối soát", "cash_status_deposited" to "Đã nộp", "no_cash_records" to "Chưa có khoản thu tiền mặt nào",

        "next_stop_label" to "ĐIỂM DỪNG TIẾP THEO", "todays_summary" to "Tóm tắt hôm nay",
        "deliveries_completed" to "Số đơn đã giao", "earnings_today" to "Thu nhập hôm nay",
        "cash_collected_today" to "Tiền mặt thu hôm nay", "distance_today" to "Quãng đường đã đi",

        // signature, messages, completion steps
        "signature_optional" to "Chữ ký (tùy chọn)", "clear_signature" to "Xóa",
        "uploading_signature" to "Đang tải chữ ký lên…", "signature_uploaded" to "Đã tải chữ ký lên",
        "signature_upload_failed" to "Tải chữ ký lên thất bại",
        "messages" to "Tin nhắn", "no_messages" to "Chưa có tin nhắn nào",
        "no_messages_desc" to "Khi khách hàng nhắn tin cho bạn về đơn giao của họ, các cuộc trò chuyện sẽ hiển thị ở đây.",
        "message_customer" to "Nhắn tin cho khách hàng", "type_message" to "Nhập tin nhắn…",
        "send" to "Gửi",
        "chat_kind_driver" to "Trò chuyện giao hàng", "chat_kind_provider" to "Trò chuyện với cửa hàng", "chat_kind_support" to "Hỗ trợ",
        "customer" to "Khách hàng",
        "delivery_window" to "Khung giờ giao", "scheduled_plan" to "Kế hoạch đã lên lịch",
        "proof" to "Bằng chứng giao hàng",
        "cash_and_confirm" to "Tiền mặt và xác nhận", "step_of" to "trên", "continue" to "Tiếp tục",
        "from_order" to "Từ đơn hàng", "empties_collected" to "Số bình rỗng đã thu",
        "expected_back" to "Dự kiến thu về", "all_n" to "Tất cả", "none" to "Không có",

        // bottle return reasons, failed delivery
        "stays_with_customer" to "Để lại cho khách",
        "reason_not_ready" to "Chưa sẵn sàng",
        "reason_damaged" to "Bị hỏng",
        "reason_customer_keeping" to "Khách giữ lại",
        "reason_other" to "Khác",
        "what_to_load" to "Cần chất lên xe", "delivery_instructions" to "Hướng dẫn giao hàng",
        "mark_failed" to "Đánh dấu thất bại", "mark_failed_title" to "Đánh dấu đơn giao này là thất bại?",
        "reason_customer_absent" to "Khách không có mặt", "reason_refused" to "Khách từ chối nhận",
        "reason_inaccessible" to "Không tới được địa chỉ",
        "payouts" to "Thanh toán", "no_payouts_yet" to "Chưa có khoản thanh toán nào",

        // account access
        "account_suspended" to "Tài khoản của bạn đã bị tạm khóa",
        "account_pending_verification" to "Tài khoản của bạn đang chờ xác minh",
        "active" to "Đang hoạt động",

        // delivery history
        "delivery_history" to "Lịch sử", "all" to "Tất cả",

        // driver onboarding
        "apply_to_drive" to "Đăng ký làm tài xế",
        "apply_to_drive_subtitle" to "Tạo tài khoản và cho chúng tôi biết về phương tiện của bạn.",
        "application_submitted" to "Đã gửi đơn đăng ký",
        "application_under_review" to "Đơn đăng ký của bạn đang được xét duyệt. Chúng tôi sẽ xác minh danh tính và phương tiện của bạn, sau đó bạn có thể bật trực tuyến.",
        "city" to "Thành phố", "vehicle_type" to "Loại phương tiện",
        "vehicle_motorcycle" to "Xe máy", "vehicle_car" to "Ô tô", "vehicle_van" to "Xe van",
        "vehicle_bicycle" to "Xe đạp", "vehicle_truck" to "Xe tải",

        // register field validation
        "email_already_registered" to "Email này đã được đăng ký. Hãy thử đăng nhập.",
        "phone_already_registered" to "Số điện thoại này đã được đăng ký. Hãy thử đăng nhập.",
        "invalid_email" to "Nhập địa chỉ email hợp lệ."
    )
}
