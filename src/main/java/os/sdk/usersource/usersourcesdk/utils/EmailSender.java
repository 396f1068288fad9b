/*
 * Builds a mailto SENDTO intent for one recipient, with a subject and an HTML body, and starts
 * whichever mail app handles it.
 */
package os.sdk.usersource.usersourcesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

public class EmailSender {
    /**
     * Hands the email to the device's mail app. The context may be the application's, so the
     * intent starts a new task.
     */
    public static void sendHtmlEmail(Context context, String subject, String htmlBody, String address) {
        // A bare mailto: URI with SENDTO limits the choice to email apps, and the recipient goes
        // in EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body goes twice: as styled text for apps reading EXTRA_TEXT, and as raw HTML.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
        intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlBody);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
