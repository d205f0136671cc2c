package users;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.main.AppState;
import config.ProjectSettings;
import config.RegistrationMode;
import i1.Localizer;
import i1.StringUtils;

/**
 * The pages of the users screens as data: URLs, and the users as CSV. Links in the pages use the
 * "app:" scheme, and the forms send their fields as "input-NAME=value" pairs.
 */
public class UsersService {
    private final AppState app;

    public UsersService(AppState app) {
        this.app = app;
    }

    /** The user form: the configured fields, the device id when adding, SKIP when registering. */
    public String getAddUserUrl() {
        ProjectSettings settings = app.getProjectConfig().getProjectSettings();
        boolean register = settings.getRegistrationMode() == RegistrationMode.REGISTER;
        StringBuilder html = new StringBuilder("<h2>").append(text(register ? "User_Register_Title" : "Menu_Add_User"))
                .append("</h2><form action=\"app:").append(register ? "register" : "add").append("\">");
        for (UserField field : settings.getUserFields()) {
            input(html, TextUtils.htmlEncode(field.getLabel().getDefault()) + (field.isRequired() ? " *" : ""),
                    "input-" + field.getName());
        }
        if (!register) {
            input(html, text("Security_Device_Id") + " *", "device-id");
        }
        html.append("<p><input type=\"submit\" value=\"").append(text("User_Submit")).append("\"></p></form>");
        if (register) {
            link(html, "SKIP", text("User_Skip"));
        }
        return page(html);
    }

    /** The page shown once the user is registered: the values sent and a link on into the app. */
    public String getRegisterUrl(UserRecord user) {
        StringBuilder html = new StringBuilder("<h2>").append(text("User_Registered")).append("</h2>");
        for (String value : user.getFields().asMap().values()) {
            html.append("<p>").append(TextUtils.htmlEncode(value)).append("</p>");
        }
        link(html, "DONE", text("Button_OK"));
        return page(html);
    }

    public String getAccessCodeUrl(String code) {
        StringBuilder html = new StringBuilder("<p>").append(text("User_Access_Code")).append("</p><h1>")
                .append(TextUtils.htmlEncode(StringUtils.encode(code, 2))).append("</h1>");
        link(html, "SHARE", text("Menu_Share"));
        return page(html);
    }

    /** A table of the users and a link that exports them. */
    public String getUserListUrl(UserQuery query) {
        StringBuilder html = new StringBuilder("<h2>").append(text("Menu_Users")).append("</h2><table border=\"1\">");
        for (List<String> row : rows(query)) {
            html.append("<tr>");
            for (String cell : row) {
                html.append("<td>").append(TextUtils.htmlEncode(cell)).append("</td>");
            }
            html.append("</tr>");
        }
        link(html.append("</table>"), "EXPORT", text("Users_Export"));
        return page(html);
    }

    /** A header line, then a line per user; values holding commas, quotes or line breaks are quoted. */
    public String getUsersCsv(UserQuery query) {
        StringBuilder csv = new StringBuilder();
        for (List<String> row : rows(query)) {
            for (int i = 0; i < row.size(); i++) {
                String value = row.get(i);
                csv.append(i > 0 ? "," : "").append(value.matches("(?s).*[\",\r\n].*")
                        ? "\"" + value.replace("\"", "\"\"") + "\"" : value);
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    /** The header (each field name met, the date added, the admin) and a row per user. */
    private static List<List<String>> rows(UserQuery query) {
        Set<String> names = new LinkedHashSet<>();
        for (UserRecord user : query.getUsers()) {
            names.addAll(user.getFields().asMap().keySet());
        }
        List<List<String>> rows = new ArrayList<>();
        List<String> header = new ArrayList<>(names);
        header.add("Date Added");
        header.add("Added By");
        rows.add(header);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        for (UserRecord user : query.getUsers()) {
            List<String> row = new ArrayList<>();
            for (String name : names) {
                row.add(orEmpty(user.getFields().get(name)));
            }
            row.add(format.format(user.getDateAdded()));
            row.add(orEmpty(user.getAddedBy()));
            rows.add(row);
        }
        return rows;
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    private static String text(String key) {
        return TextUtils.htmlEncode(Localizer.INSTANCE.getString(key));
    }

    private static void input(StringBuilder html, String label, String name) {
        html.append("<p><label>").append(label).append("<br><input name=\"").append(name)
                .append("\"></label></p>");
    }

    private static void link(StringBuilder html, String action, String label) {
        html.append("<p><a href=\"app:").append(action).append("\">").append(label).append("</a></p>");
    }

    private static String page(CharSequence body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"></head><body>" + body + "</body></html>";
        return "data:text/html;charset=utf-8;base64,"
                + Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
