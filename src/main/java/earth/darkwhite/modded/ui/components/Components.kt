/*
 * Provides shared Compose building blocks: a spacing scale, an icon button for app bars, a
 * dropdown menu entry and a single-line text field. String and drawable resource IDs are resolved
 * during composition, and clicks go straight to the caller's lambdas. The text field pairs
 * BasicTextField with the Material 3 decoration box, tying the two together through one
 * interaction source and one visual transformation.
 */
package earth.darkwhite.modded.ui.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Spacing scale in which each step is half of the one above: 16, 8 and 4 dp.
 */
val padLarge = 16.dp
val padMedium = 8.dp
val padSmall = 4.dp

@Composable
fun TopAppBarAction(
    @DrawableRes icon: Int,
    @StringRes description: Int,
    onClick: () -> Unit,
) {
    // The description string becomes the icon's accessibility label, so screen readers announce
    // the action.
    IconButton(
        onClick = { onClick() },
        content = {
            androidx.compose.material3.Icon(
                painter = painterResource(icon),
                contentDescription = stringResource(description)
            )
        })
}

@Composable
fun DropdownItemTemplate(
    @StringRes text: Int,
    icon: ImageVector,
    onClick: () -> Unit,
) {
    // The leading icon has no content description, so accessibility services read only the text.
    DropdownMenuItem(
        onClick = { onClick() },
        text = { androidx.compose.material3.Text(stringResource(text)) },
        leadingIcon = { androidx.compose.material3.Icon(icon, null) }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CustomTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onDoneClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Held with remember so the same source survives recomposition. Passing it to both the field
    // and the decoration box lets the decoration follow the field's focus and press state.
    val interactionSource = remember { MutableInteractionSource() }
    // Given to both the field and the decoration so the decoration's view of the text matches what
    // is displayed.
    val visualTransformation = VisualTransformation.None

    // The caller owns value and must feed onValueChange back into it, or typed text never appears.
    // The Done IME action triggers onDoneClick. The empty container lambda means no background or
    // indicator is drawn.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = true,
        textStyle = TextStyle(
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = MaterialTheme.typography.titleMedium.fontSize
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                onDoneClick()
            }
        ),
        singleLine = true,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        decorationBox = @Composable { innerTextField ->
            TextFieldDefaults.DecorationBox(
                value = value.text, innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                isError = false,
                placeholder = { },
                leadingIcon = { },
                container = { },
            )
        }
    )
}
