/*
 * Shows a paged, keyed list of posts whose cards expand to reveal download links, and handles the
 * confirm-download dialog, scroll-to-top button, search field, floating button and overflow menu.
 * Control runs from a tapped link in ItemDownload, through the write-storage permission check on
 * API 23 to 28, up through ItemDetails into HomeScreen's dialog state, and then into
 * DownloadPopup. When a download is confirmed, HomeScreen shows a toast, passes its confirm
 * counter to the interstitial and then increments it. The menu helpers at the end each start an
 * Android intent built from the package name or string resources.
 */
package earth.darkwhite.modded.ui.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.app.ActivityCompat
import androidx.core.net.toUri
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import coil.compose.AsyncImage
import earth.darkwhite.modded.R
import earth.darkwhite.modded.database.model.DownloadUrl
import earth.darkwhite.modded.database.model.Post
import earth.darkwhite.modded.ui.components.AdMobInterstitial
import earth.darkwhite.modded.ui.components.CustomTextField
import earth.darkwhite.modded.ui.components.DropdownItemTemplate
import earth.darkwhite.modded.ui.components.TopAppBarAction
import earth.darkwhite.modded.ui.components.padLarge
import earth.darkwhite.modded.ui.components.padMedium
import earth.darkwhite.modded.ui.components.padSmall

/**
 * The three state holders below are always written together by the ItemDetails callback and only
 * read by DownloadPopup, so the dialog always shows the title and link of the most recent tap.
 */
@Composable
fun HomeScreen(
    viewModel: HomeViewModel,
    interstitialAd: AdMobInterstitial,
    modifier: Modifier = Modifier,
    mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
) {

    val context = LocalContext.current
    // The same list state goes to ScrollButton, so the button's visibility and its scroll target
    // follow this exact list.
    val listState = rememberLazyListState()

    // Reading itemCount and indexing searchList[index] below is what makes Paging fetch further
    // pages as the user scrolls.
    val searchList = viewModel.searchResult.collectAsLazyPagingItems()
    val openDialog = remember { mutableStateOf(false) }
    val currentAppName = remember { mutableStateOf("") }
    val currentDownloadLink = remember { mutableStateOf("") }

    // This runs in the composable body rather than in an effect, so it is called on every
    // recomposition of HomeScreen.
    interstitialAd.loadAd()

    // Counts confirmed downloads. It is read before it is incremented, so the first confirm passes
    // 0 to showAdd and the second passes 1. It uses plain remember, so it resets to 0 if
    // HomeScreen leaves composition.
    val adCount = remember { mutableStateOf(0) }

    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(padMedium, padMedium),
        verticalArrangement = Arrangement.spacedBy(padMedium),
    ) {
        // Titles are used as keys, so they must be unique among the loaded items, because
        // LazyColumn rejects duplicate keys.
        items(
            searchList.itemCount,
            key = searchList.itemKey { item ->
                item.title
            },
            itemContent = { index ->
                val item = searchList[index]
                if (item != null) {
                    ItemDetails(
                        item,
                        onClick = { name, link ->
                            openDialog.value = true
                            currentAppName.value = name
                            currentDownloadLink.value = link
                        },
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        )
    }

    ScrollButton(listState)

    // The callback below closes the dialog before it looks at the result, so both confirming and
    // dismissing hide it.
    if (openDialog.value) {
        DownloadPopup(
            name = currentAppName.value,
            url = currentDownloadLink.value,
            mimeMap = mimeTypeMap,
            onClick = {
                openDialog.value = false

                if (it) {
                    Toast.makeText(context, context.getString(R.string.download_started), Toast.LENGTH_LONG)
                        .show()
                    // showAdd receives the number of downloads confirmed before this one.
                    interstitialAd.showAdd(adCount.value)
                    adCount.value = adCount.value + 1
                }
            }
        )
    }
}

/**
 * A back press or a tap outside the dialog reports false. Any other result comes from
 * DownloadPopupContent, which receives the same onClick.
 */
@Composable
fun DownloadPopup(
    name: String,
    url: String,
    mimeMap: MimeTypeMap,
    onClick: (Boolean) -> Unit
) {
    val context = LocalContext.current
    Dialog(
        onDismissRequest = { onClick(false) },
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp),//fill width with 180dp height for prompt
            shape = RoundedCornerShape(16.dp),
        ) {
            // The arguments go in as url and then name, which is the reverse of this function's
            // own parameter order.
            DownloadPopupContent(url, name, onClick, mimeMap, context)
        }
    }
}

@Composable
fun ScrollButton(
    listState: LazyListState
) {
    val coroutineScope = rememberCoroutineScope()

    // Wrapping derivedStateOf in remember means ScrollButton recomposes only when the boolean
    // flips, not on every scroll offset change.
    val showButton: State<Boolean> = remember {
        derivedStateOf {
            // The button stays hidden while item 0 is still first visible, even if that item is
            // partly scrolled off.
            listState.firstVisibleItemIndex > 0
        }
    }

    AnimatedVisibility(
        visible = showButton.value,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The click lambda is rebuilt from the scope and list state on each recomposition of this
        // block.
        ScrollToTopButton(
            onClick = ScrollButtonAction(coroutineScope, listState)
        )
    }
}

@Composable
fun ScrollToTopButton(
    onClick: () -> Unit
) {
    // The Box fills all the space it is given, so BottomCenter places the button at the parent's
    // bottom edge, raised by padLarge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = padLarge),
        contentAlignment = Alignment.BottomCenter
    ) {
        SmallFloatingActionButton(
            onClick = onClick
        ) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowUp,
                contentDescription = null
            )
        }
    }
}

/**
 * Tapping the header row toggles the download section. A link chosen there is sent up together
 * with item.title, so the caller learns both the post and the URL.
 */
@Composable
fun ItemDetails(
    item: Post,
    onClick: (String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
    ) {//Detail Card
        // This is plain remember inside a lazy item, so the expanded flag can reset once the card
        // scrolls away and is disposed.
        val isExpanded = remember { mutableStateOf(false) }

        // Animates the card's height when the download section appears or disappears, with no
        // bounce and a slow spring.
        Column(
            modifier = Modifier
                .animateContentSize(
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioNoBouncy,
                        stiffness = Spring.StiffnessLow
                    )
                )
        ) {//Name & Detail & Download Link
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        isExpanded.value = !isExpanded.value
                    }
                    .padding(padMedium)
                    .height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(padLarge),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AsyncImage(
                    model = item.thumbnail,
                    contentDescription = null,
                    modifier = Modifier
                        .size(54.dp)
                        .clip(RoundedCornerShape(10.dp)),
                    error = painterResource(id = R.drawable.error_outline),
                    contentScale = ContentScale.Crop
                )

                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        modifier = Modifier,
                        text = item.title,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 2
                    )

                    // Halves the alpha of the current content color, so the secondary detail texts
                    // appear dimmed.
                    CompositionLocalProvider(
                        LocalContentColor provides LocalContentColor.current.copy(alpha = 0.5f),
                    ) {
                        ItemDetailsTexts(item = item)
                    }
                }
            }

            if (isExpanded.value) {
                ItemDownload(
                    dlUrlList = item.links,
                    mod_desc = item.mod,
                    onClick = {//Downloading Functionality
                        onClick(item.title, it)
                    }
                )
            }
        }
    }
}

/**
 * Each link row is clickable. A tap either forwards its URL at once or, when permission has to be
 * requested, forwards it later from the launcher result.
 */
@Composable
fun ItemDownload(
    dlUrlList: List<DownloadUrl>,
    mod_desc: String,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Holds the last tapped URL, because the permission result callback only receives a Boolean
    // and needs this to know which link to forward.
    val link = remember { mutableStateOf("") }

    // If permission is granted, the stored link is forwarded. If it is denied, a toast is shown
    // and no download callback fires.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        if (isGranted) {
            onClick(link.value)
        } else {
            Toast.makeText(context, context.getString(R.string.permission_denied_cannot_download), Toast.LENGTH_SHORT)
                .show()
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Draws one clickable row plus divider per DownloadUrl, so an empty list shows only the
        // mod section, if any.
        for (downloadUrl in dlUrlList) {
            Column(
                modifier = Modifier.clickable {
                    Log.d("earth.darkwhite.modded", "ItemDownload: item clicked")
                    link.value = downloadUrl.url

                    // permissionCheck returns false whenever it has just launched a request. In
                    // that case the forward happens only from the launcher callback, so each tap
                    // forwards its link at most once.
                    if (permissionCheck(requestPermissionLauncher, context)) {
                        onClick(link.value)
                    }
                }
            ) {//Download Link
                Row(
                    modifier = Modifier.padding(
                        horizontal = padLarge,
                        vertical = padSmall
                    ),
                    horizontalArrangement = Arrangement.spacedBy(padMedium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        modifier = Modifier.weight(1f),
                        text = downloadUrl.name,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 2
                    )

                    Icon(
                        painter = painterResource(id = R.drawable.download),
                        contentDescription = null
                    )
                }

                Divider(
                    modifier = Modifier.padding(
                        horizontal = padLarge
                    ),
                    thickness = 1.dp
                )
            }
        }

        // The label and text are drawn only when the mod description is non-empty.
        if (mod_desc.isNotEmpty()) {//Mod Details
            Text(
                modifier = Modifier.padding(
                    horizontal = padLarge,
                    vertical = padSmall
                ),
                text = "Mod Info:",
                color = MaterialTheme.colorScheme.error,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyMedium
            )

            Text(
                modifier = Modifier.padding(
                    horizontal = padLarge,
                    vertical = padSmall
                ),
                text = mod_desc,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Checks if the write external storage permission is granted before running
 * on systems from API 23 up to below API 29, requesting it if not.
 *
 * @param launcher A launcher for requesting permissions during runtime
 * @return true if permission already granted or the system API is below 23 or at least 29
 */
private fun permissionCheck(launcher: ManagedActivityResultLauncher<String, Boolean>, context: Context): Boolean {
    // Check permissions only for API levels 23 up to < 29 (pre-Android 10)
    if (Build.VERSION.SDK_INT < 29 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Example: on API 28 without the grant, this launches the request and returns false. On
        // API 22 or API 30, the outer if is skipped and the function returns true.
        if (!hasPermission(context)) {
            Log.d("earth.darkwhite.modded", "onCreate: REQUEST PERMISSION")
            launcher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // False tells the caller to wait for the launcher's result instead of proceeding.
            return false
        } else {
            Log.d("earth.darkwhite.modded", "onCreate: HAS PERMISSIONS")
            return true
        }
    }

    // Reached on API levels below 23 or at 29 and above, where no runtime check is made here.
    Log.d("earth.darkwhite.modded", "onCreate: HAS PERMISSIONS")
    return true
}

/**
 * Checks if the write external storage permission is granted
 *
 * @return true if permission already granted
 */
private fun hasPermission(context: Context): Boolean =
    ActivityCompat.checkSelfPermission(
        context, Manifest.permission.WRITE_EXTERNAL_STORAGE
    ) == PackageManager.PERMISSION_GRANTED


/**
 * While searchExpand is true, the field slides in and takes focus. While it is false, every
 * recomposition resets the query to empty through onSearchTextChanged.
 */
@Composable
fun SearchTextField(
    search: TextFieldValue,
    onSearchTextChanged: (TextFieldValue) -> Unit,
    searchExpand: Boolean = false,
    onClose: () -> Unit
) {
    val focusRequester = remember {
        FocusRequester()
    }

    AnimatedVisibility(
        visible = searchExpand,
        enter = slideInVertically(
            initialOffsetY = { -it }
        ) + fadeIn(
            initialAlpha = 0.3f
        ) + scaleIn(
            initialScale = 0.3f
        ),
        exit = slideOutVertically() + fadeOut() + scaleOut(
            targetScale = 0.3f
        ),
    ) {
        CustomTextField(
            value = search,
            onValueChange = onSearchTextChanged,
            onDoneClick = onClose,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp)
                .focusRequester(focusRequester)
                .onFocusChanged { focusState ->
                    if (focusState.isFocused) {
                        // Once focused, the field captures focus and holds onto it until that
                        // focus is freed.
                        focusRequester.captureFocus()
                    }
                }
        )
    }

    if (searchExpand) {
        // Keyed on Unit, this effect runs once each time the expanded branch enters composition,
        // so focus is requested on every expand but not on recompositions while it is open.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()
        }
    } else {
        // Sends an empty TextFieldValue every time this branch composes, which clears the search
        // text whenever the field is collapsed.
        onSearchTextChanged(TextFieldValue())
    }
}

/**
 * The overflow icon opens the menu. Each entry runs its action and then closes the menu itself,
 * because choosing an item does not trigger onDismissRequest.
 */
@Composable
fun TopAppBarActions(
    onNavigationToFaq: () -> Unit
) {
    val context = LocalContext.current
    val dropDownMenuExpand = remember { mutableStateOf(false) }

    TopAppBarAction(
        icon = R.drawable.more_vert,
        description = R.string.more_options,
        onClick = {
            dropDownMenuExpand.value = true
        }
    )
    // An outside tap or a back press closes the menu without running any action.
    DropdownMenu(
        expanded = dropDownMenuExpand.value,
        onDismissRequest = { dropDownMenuExpand.value = false }
    ) {
        DropdownItemTemplate(
            text = R.string.faq,
            icon = Icons.Default.Info,
            onClick = {
                onNavigationToFaq()
                dropDownMenuExpand.value = false
            }
        )

        DropdownItemTemplate(
            text = R.string.rate_app,
            icon = Icons.Default.Star,
            onClick = {
                rateApp(context)
                dropDownMenuExpand.value = false
            }
        )

        DropdownItemTemplate(
            text = R.string.share_app,
            icon = Icons.Default.Share,
            onClick = {
                shareApp(context)
                dropDownMenuExpand.value = false
            }
        )

        DropdownItemTemplate(
            text = R.string.request_app,
            icon = Icons.Default.Email,
            onClick = {
                requestAppOrGame(context)
                dropDownMenuExpand.value = false
            }
        )
    }
}

@Composable
fun HomeFAB(
    expand: Boolean = false,
    onClick: () -> Unit
) {
    FloatingActionButton(
        onClick = onClick
    ) {
        // Crossfades between the close icon while expanded and the search icon otherwise.
        Crossfade(targetState = expand) {
            if (it) {//expand
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            } else {
                Icon(imageVector = Icons.Default.Search, contentDescription = null)
            }
        }
    }
}

/**
 * First tries the store app's details URI for this package. If no activity can handle it, it falls
 * back to the web details page for the same package.
 */
fun rateApp(context: Context) {
    try {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                "market://details?id=${context.packageName}".toUri()
            )
        )
    } catch (e: ActivityNotFoundException) {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                "http://play.google.com/store/apps/details?id=${context.packageName}".toUri()
            )
        )
    }
}

/**
 * Sends a plain-text share containing a subject and a message that ends with the store web link
 * built from the package name.
 */
fun shareApp(context: Context) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    val weblink = "http://play.google.com/store/apps/details?id=${context.packageName}"
    val shareMessage = "Get Modded Apps & Games (Premium, Ad Free) for FREE!!!\n$weblink"

    shareIntent.type = "text/plain"
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Modded Apks Store")
    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)

    // Wrapping the intent in a chooser shows the app picker on every share instead of reusing a
    // default target.
    context.startActivity(Intent.createChooser(shareIntent, "Share App"))
}

/**
 * ACTION_SENDTO with mailto data limits the targets to email apps. The address and subject both
 * come from string resources.
 */
fun requestAppOrGame(
    context: Context
) {
    val email = context.getString(R.string.contact_email)
    val subject = context.getString(R.string.request_title)

    val emailIntent = Intent(Intent.ACTION_SENDTO)
    emailIntent.data = "mailto:$email?subject=$subject".toUri()
    try {
        context.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
    } catch (ex: ActivityNotFoundException) {
        // Shown only if starting the chooser throws ActivityNotFoundException.
        Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
    }
}
