/*
 * Runs the app's only activity and its Compose UI. onCreate starts the ads SDK, lets content draw
 * edge to edge and sets ModdedApp as content. MainScreen holds the NavController, the search-open
 * flag and the search text, and passes them to a Scaffold whose back arrow, actions and FAB change
 * with the current route. AppNavHost receives the same HomeViewModel that the search field writes
 * to, so the search field and HomeScreen share one model instance. Moving forward goes through
 * navigateSingleTop, and going back goes through navigateUp.
 */
package earth.darkwhite.modded

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.ads.MobileAds
import dagger.hilt.android.AndroidEntryPoint
import earth.darkwhite.modded.ui.components.AdMobBanner
import earth.darkwhite.modded.ui.components.AdMobInterstitial
import earth.darkwhite.modded.ui.faq.FaqScreen
import earth.darkwhite.modded.ui.home.HomeFAB
import earth.darkwhite.modded.ui.home.HomeScreen
import earth.darkwhite.modded.ui.home.HomeViewModel
import earth.darkwhite.modded.ui.home.SearchTextField
import earth.darkwhite.modded.ui.home.TopAppBarActions
import earth.darkwhite.modded.ui.theme.ModdedTheme

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialization runs asynchronously; the callback only logs the status it receives once
        // it finishes.
        MobileAds.initialize(this) {
            Log.d("earth.darkwhite.modded", "provideMobileAd:$it")
        }
        // Content now draws behind the system bars, so the Scaffold's navigationBarsPadding and
        // imePadding add those insets back.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { ModdedApp() }
    }
}

@Composable
fun ModdedApp() {
    ModdedTheme {
        MainScreen()
    }
}

@Preview
@Composable
fun MainScreen(
    modifier: Modifier = Modifier,
    model: HomeViewModel = viewModel()
) {
    val navController = rememberNavController()
    // Read as state, so the back arrow, actions and FAB recompose after every navigation.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination
    // Picks a known route, for example a null entry before the graph is set gives Home.route, and
    // a current route of "FAQ" gives "FAQ".
    val currentScreen = appScreensRouteList
        .firstOrNull { it == currentRoute?.route }
        ?: Home.route

    // Both values survive rotation through rememberSaveable, and TextFieldValue needs its own
    // Saver because it also holds the cursor and selection.
    var searchExpand by rememberSaveable { mutableStateOf(false) }
    var searchText by rememberSaveable(stateSaver = TextFieldValue.Saver) {
        mutableStateOf(TextFieldValue(""))
    }
    // Runs on every recomposition of MainScreen, not once.
    Log.d("earth.darkwhite.modded", "MainScreen: ")

    Scaffold(
        modifier = modifier
            .navigationBarsPadding()
            .imePadding(),
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(R.string.modded_title)) },
                navigationIcon = {
                    if (currentScreen != Home.route) {
                        // Shown on every screen except Home, and it pops one entry off the back
                        // stack.
                        IconButton(
                            onClick = { navController.navigateUp() },
                            content = {
                                Icon(
                                    imageVector = Icons.Default.ArrowBack,
                                    contentDescription = "Go back"
                                )
                            }
                        )
                    }
                },
                actions = {
                    SearchTextField(
                        search = searchText,
                        onSearchTextChanged = {
                            searchText = it
                            model.onSearchQuerySubmit(searchText.text)
                        },
                        searchExpand = searchExpand,
                        onClose = { searchExpand = false })

                    if (currentScreen == Home.route && !searchExpand) {
                        // Home's extra actions appear only while search is closed; their callback
                        // closes search and opens FAQ without stacking duplicates.
                        TopAppBarActions {
                            searchExpand = false
                            navController navigateSingleTop FAQ.route
                        }
                    }
                },
            )
        },
        bottomBar = { AdMobBanner() },
        floatingActionButton = {
            if (currentScreen == Home.route) {
                // The FAB flips searchExpand, and only Home shows it.
                HomeFAB(
                    expand = searchExpand,
                    onClick = { searchExpand = !searchExpand })
            }
        }) { innerPadding ->
        AppNavHost(
            navController = navController,
            model = model,
            modifier = Modifier.padding(customPadding(innerPadding))
        )
    }
}

@Composable
private fun AppNavHost(
    navController: NavHostController,
    model: HomeViewModel,
    modifier: Modifier = Modifier
) {
    // Home is the start destination, so it stays at the bottom of the stack that navigateSingleTop
    // pops back to.
    NavHost(
        navController = navController,
        startDestination = Home.route,
        modifier = modifier
    ) {
        composable(Home.route) {
            // Home gets the shared view model and an interstitial built from the current
            // composition's context.
            HomeScreen(model, interstitialAd = AdMobInterstitial(context = LocalContext.current))
        }
        composable(FAQ.route) { FaqScreen() }
    }
}

/**
 * Pops back to the start destination while saving the popped screens' state, skips pushing a
 * second copy if the route is already on top, and restores any state saved for it; for example,
 * calling it twice for FAQ still leaves Home then FAQ.
 */
private infix fun NavHostController.navigateSingleTop(route: String) =
    this.navigate(route) {
        popUpTo(
            this@navigateSingleTop.graph.findStartDestination().id
        ) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }

// Keeps only the top and bottom insets of the scaffold padding.
private fun customPadding(initialPaddingValues: PaddingValues) = PaddingValues(
    start = 0.dp,
    top = initialPaddingValues.calculateTopPadding(),
    end = 0.dp,
    bottom = initialPaddingValues.calculateBottomPadding()
)

@Preview
@Composable
fun FaqPreview() {
    ModdedTheme {
        MainScreen()
    }
}
