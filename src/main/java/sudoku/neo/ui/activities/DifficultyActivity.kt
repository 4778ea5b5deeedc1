/*
 * Builds a new-game screen in code with the Anko layout DSL: a header whose back icon finishes the
 * activity, above one button per DifficultyLevel value. Tapping a button asks App.gridRepo to
 * create a new level of that difficulty and then opens GameActivity. The buttons sit in a scroll
 * view that fades in and is centered vertically, with the column width set by minScreenSize().
 */
package sudoku.neo.ui.activities

import android.os.Bundle
import android.view.Gravity
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import sudoku.neo.App
import sudoku.neo.R
import sudoku.neo.enums.DifficultyLevel
import sudoku.neo.ui.views.BlancButton
import sudoku.neo.ui.views.HeaderView
import sudoku.neo.units.getDifficultyLevelName
import sudoku.neo.units.minScreenSize

class DifficultyActivity : ParentActivity() {

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        // Called directly in the Activity, Anko's verticalLayout becomes the content view, so no
        // setContentView call is needed.
        verticalLayout {
            customView<HeaderView> {
                textResource = R.string.new_game
                leftIcon = R.drawable.ic_back
                onLeft { finish() }
            }.lparams(matchParent, wrapContent)

            // Weight 1 lets this frame fill all height below the header; the wrap-content scroll
            // view inside is then centered vertically, so a short list sits mid-screen.
            frameLayout {
                nestedScrollView {
                    // Starts fully transparent, then fades to opaque over 250 ms after a 50 ms
                    // delay.
                    alpha = 0f
                    animate()
                        .alpha(1f)
                        .setDuration(250L)
                        .setStartDelay(50L)
                        .start()

                    verticalLayout {
                        verticalPadding = dip(36)
                        horizontalPadding = dip(72)

                        // Let children draw into the padding area
                        clipToPadding = false

                        // Buttons follow enum declaration order, so a new DifficultyLevel constant
                        // gets its button automatically.
                        DifficultyLevel.values().forEach { level ->
                            customView<BlancButton> {
                                text = getDifficultyLevelName(level)
                                // The level is created before GameActivity starts. This activity
                                // is not finished, so pressing back in the game returns here.
                                onClick {
                                    App.gridRepo.createNewLevel(level)
                                    startActivity<GameActivity>()
                                }
                            }.lparams(matchParent, wrapContent) { margin = dip(6) }
                        }
                    }.lparams(minScreenSize(), wrapContent) { gravity = Gravity.CENTER_HORIZONTAL }
                }.lparams(matchParent, wrapContent) { gravity = Gravity.CENTER_VERTICAL }

            }.lparams(matchParent, matchParent) { weight = 1f }
        }
    }

}
