/*
 * Shows a web page in a WebView with a title under it, and hands any download the page starts to
 * the system DownloadManager. The factory builds the WebView once: it turns on JavaScript,
 * installs a client that hides parts of the page with injected script, and registers a download
 * listener. The update lambda reloads the page when url changes. On a download, onClick is called
 * with true, then a request carrying the page's cookies and user agent is queued. The file is
 * saved in the public Downloads folder as name plus an extension.
 */
package earth.darkwhite.modded.ui.home

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import earth.darkwhite.modded.ui.components.padLarge

/**
 * name is both the title shown below the page and the base of the saved file name; mimeMap gives
 * the extension and context supplies the DownloadManager.
 */
@Composable
fun DownloadPopupContent(
    url: String,
    name: String,
    onClick: (Boolean) -> Unit,
    mimeMap: MimeTypeMap,
    context: Context,
) {
    // The listener is set once, in the factory, so it reads the latest name and onClick through these.
    val currentName = rememberUpdatedState(name)
    val currentOnClick = rememberUpdatedState(onClick)
    val factory = { viewContext: Context ->
        WebView(viewContext).apply {
            // Needed so the javascript: URLs loaded from onLoadResource can run.
            settings.javaScriptEnabled = true
            // Scripts on the page may not open new windows on their own.
            settings.javaScriptCanOpenWindowsAutomatically = false
            webViewClient = object : WebViewClient() {
                // Called for every resource the page loads, so the hiding script runs many times,
                // which also covers elements that appear later in loading.
                override fun onLoadResource(view: WebView?, url: String?) {
                    super.onLoadResource(view, url)
                    // Hides the page elements around the download link
                    loadUrl(
                        "javascript:(function() { " +
                                "document.getElementsByClassName('recomend_text')[0].style.display='none'; " +
                                "document.getElementsByClassName('telegram_button')[0].style.display='none'; " +
                                "document.getElementsByClassName('server_select_text')[0].style.display='none'; " +
                                "document.getElementsByClassName('server_select')[0].style.display='none'; " +
                                "document.getElementsByClassName('russia')[0].style.display='none'; " +
                                "document.getElementsByClassName('title_ico')[0].style.display='none'; " +
                                "document.getElementsByClassName('download green direct')[0].style.display='none'; " +
                                "document.getElementById('yandex_rtb_R-A-2115856-1').style.display='none'; " +
                                "document.getElementById('similar').style.display='none'; " +
                                "document.getElementsByClassName('needsclick')[0].style.display='none'; " +
                                "document.getElementsByClassName('similar scroll')[0].style.display='none'; " +
                                "document.getElementsByClassName('loadd_server_res')[0].style.display='none'; " +
                                "document.getElementsByClassName('download green')[0].style.display='none'; " +
                                "document.getElementsByClassName('padd20')[0].style.display='none'; " +
                                "document.getElementsByClassName('top_bar')[0].style.display='none'; " +
                                "document.getElementsByClassName('sw_apps_view')[0].style.display='none'; " +
                                "document.getElementsByClassName('theme')[0].style.display='none'; " +
                                "document.getElementsByClassName('get_load')[0].style.display='none'; " +
                                "document.getElementsByClassName('padd50')[0].style.display='none'; " +
                                "})()"
                    )
                }
            }
            // Content disposition and length are ignored; the file name comes only from name plus
            // the extension looked up from the MIME type, else from the url.
            setDownloadListener { downloadUrl, userAgent, _, mimeType, _ ->
                currentOnClick.value(true)

                // Empty when neither the MIME type nor the url gives one; the name then has none.
                val ext = mimeMap.getExtensionFromMimeType(mimeType) ?: MimeTypeMap.getFileExtensionFromUrl(downloadUrl)

                // The request targets the exact url the WebView resolved for the download.
                val request = DownloadManager.Request(Uri.parse(downloadUrl))
                request.setMimeType(mimeType)
                // Copies the WebView's cookies for this url, so the DownloadManager request is
                // sent with the same session as the page.
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(downloadUrl))
                // Reuses the WebView's user agent so the server sees the same client.
                request.addRequestHeader("User-Agent", userAgent)
                request.setDescription("Downloading file...")
                request.setTitle(currentName.value)
                // The system notification stays visible while downloading and after the download
                // finishes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // For example, name "Foo" with MIME type application/vnd.android.package-archive
                // gives ext "apk" and the file "Foo.apk", while an empty ext leaves just "Foo".
                request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    if (ext.isEmpty()) currentName.value else "${currentName.value}.$ext"
                )

                // Uses the context parameter, not the WebView's own context.
                val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The id returned by enqueue is not kept, so nothing here follows the download
                // after it is queued.
                downloadManager.enqueue(request)
            }

            // First load of the page, made when the view is created.
            loadUrl(url)
        }
    }

    // Keyed on url, so a new lambda is made only when url changes; AndroidView runs update after
    // the factory and again when it gets a different lambda, which reloads the page.
    val update = remember(url) { { view: WebView -> view.loadUrl(url) } }

    // factory is a new lambda on each recomposition, but AndroidView calls it only when it first
    // creates the view.
    AndroidView(factory, Modifier.fillMaxSize(), update)

    // Title under the page, cut to two lines with an ellipsis.
    Text(
        text = name,
        modifier = Modifier.padding(padLarge),
        color = MaterialTheme.colorScheme.primaryContainer,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.titleMedium,
    )
}
