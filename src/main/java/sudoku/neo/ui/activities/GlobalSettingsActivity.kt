/*
 * Builds the settings screen in code with Anko: a header with a back icon, a scrolling column with
 * an orientation picker and two checkbox settings, and a banner ad laid over the bottom edge. Each
 * control reads its starting state from a manager object (ScreenOrientationManager,
 * VibrationManager, KeepScreenManager) and writes user changes back through the same object.
 * Tapping the orientation image calls changeOrientation, then reads the stored orientation again
 * so the icon shows whatever mode that call left. The root frame stacks the ad above the scroll
 * view, so the scroll's bottom padding keeps the last settings clear of the banner.
 */
package sudoku.neo.ui.activities

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Gravity

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick

import sudoku.neo.R
import sudoku.neo.enums.OrientationDevice
import sudoku.neo.ui.views.CheckBoxView
import sudoku.neo.ui.views.HeaderView
import sudoku.neo.units.KeepScreenManager
import sudoku.neo.units.ScreenOrientationManager
import sudoku.neo.units.VibrationManager
import sudoku.neo.units.scale

/**
 * Holds no fields of its own; every value shown is read from the manager objects while the views
 * are built.
 */
class GlobalSettingsActivity : ParentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frameLayout root lets the ad container overlap the content instead of taking its own
        // row.
        frameLayout {
            verticalLayout {
                //Верхний хедер с кнопкой "Назад"
                customView<HeaderView> {
                    textResource = R.string.settings
                    leftIcon = R.drawable.ic_back
                    onLeft {
                        // Closes only this activity.
                        finish() //Закрытие активности
                    }
                }.lparams(width = matchParent, height = wrapContent)
                //Общий скролл с настройками
                scrollView {
                    // With clipToPadding off, the 100dp padding is extra scroll room: the last
                    // checkbox can be scrolled above the banner, and content still draws inside
                    // the padded area while scrolling.
                    bottomPadding = dip(100)
                    clipToPadding = false
                    //Общий layout контейнер для полей настроек
                    verticalLayout {
                        //Блок смены ориентации экрана
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            verticalPadding = dip(24)
                            horizontalPadding = dip(12)
                            //Изображение ориентации экрана
                            val imageView = imageView {
                                // SRC_IN paints the drawable's opaque pixels in
                                // cellStaticFontColor and keeps their shape; the filter stays on
                                // the ImageView, so icons set later in the click handler get the
                                // same tint.
                                setColorFilter(ContextCompat.getColor(this@imageView.context, R.color.cellStaticFontColor), PorterDuff.Mode.SRC_IN)
                                // The when covers all three OrientationDevice values with no else
                                // branch, so adding a value to that enum breaks compilation here
                                // and in the click handler.
                                imageResource = when (ScreenOrientationManager.screenOrientation) {
                                    OrientationDevice.Auto -> R.drawable.ic_orientation_auto
                                    OrientationDevice.Landscape -> R.drawable.ic_orientation_landscape
                                    OrientationDevice.Portrait -> R.drawable.ic_orientation_portrait
                                }
                            }.lparams(width = dip(60), height = dip(60))
                            //Обработчик нажатия на изображение ориентации
                            imageView.onClick {
                                //Перевод настройки на следующую ориентацию экрана
                                changeOrientation()
                                //Установка изображения соответствующего ориентации
                                imageView.imageResource = when (ScreenOrientationManager.screenOrientation) {
                                    // The icon is picked after changeOrientation returns, so it
                                    // reflects the value now stored, not a value worked out here.
                                    OrientationDevice.Auto -> R.drawable.ic_orientation_auto
                                    OrientationDevice.Landscape -> R.drawable.ic_orientation_landscape
                                    OrientationDevice.Portrait -> R.drawable.ic_orientation_portrait
                                }
                                //Анимация нажатия на изображение
                                imageView.scale = 0.8f
                                // The view is set to 0.8 scale and then animated back to 1 over
                                // 100 ms, which gives a short shrink on press.
                                imageView.animate().scale(1f).setDuration(100).start()
                                //Временная блокировка повторных нажатий
                                imageView.isEnabled = false
                                // A disabled view ignores clicks, so for 300 ms, which covers the
                                // 100 ms animation, a quick double tap moves the orientation one
                                // step instead of two.
                                imageView.postDelayed({imageView.isEnabled = true}, 300)
                            }
                            textView {
                                textResource= R.string.orientation
                                textSize = 20f
                                // Regular font for the title; the description below uses the light
                                // font.
                                typeface = ResourcesCompat.getFont(context, R.font.regular)
                                textColorResource = R.color.cellStaticFontColor
                                gravity= Gravity.CENTER_HORIZONTAL
                                verticalPadding= dip(12)
                            }
                            textView {
                                textResource= R.string.orientation_description
                                textSize = 16f
                                typeface = ResourcesCompat.getFont(context, R.font.light)
                                textColorResource = R.color.cellStaticFontColor
                                gravity= Gravity.CENTER_HORIZONTAL
                            }
                        }.lparams(width = matchParent, height = wrapContent)
                        //Настройка вибрации
                        customView<CheckBoxView> {
                            setInfo(R.string.vibration, R.string.vibration_description)
                            // setCheck runs before onCheck attaches the listener, so showing the
                            // saved state does not pass through the handler.
                            setCheck(VibrationManager.isVibes())
                            onCheck { checked ->
                                //Изменяем настройку и делаем виброотклик
                                VibrationManager.setVibes(checked)
                                // run is called after setVibes, so it sees the value that was just
                                // saved.
                                VibrationManager.run(context, 100)
                            }
                        }.lparams(width = matchParent, height = wrapContent)
                        //Настройка всегда включенного экрана
                        customView<CheckBoxView> {
                            setInfo(R.string.display, R.string.display_description)
                            // Same order as the vibration box: the saved value is shown first, and
                            // the handler is attached afterwards.
                            setCheck(KeepScreenManager.isKeep())
                            onCheck { checked ->
                                //Изменяем настройку
                                KeepScreenManager.setKeep(checked)
                                //Устанавливает/снимает флаг вкл дисплея.
                                setKeepScreenFlag()
                            }
                        }.lparams(width = matchParent, height = wrapContent)
                    }.lparams(width = matchParent, height = wrapContent) {
                        // Adds 6dp above and below the whole column of settings.
                        verticalMargin = dip(6)
                    }
                }.lparams(width = matchParent, height = matchParent, weight = 1f)
            }
            //Блок с баннером
            frameLayout {
                customView<AdView> {
                    // BANNER is the SDK's fixed 320x50 dp size.
                    adSize = AdSize.BANNER
                    adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                    // The ad request is sent while onCreate is building the views.
                    loadAd(AdRequest.Builder().build())
                }
            }.lparams(width = matchParent, height = wrapContent) {
                // Pins the ad container to the bottom of the root frame, on top of the scroll
                // view.
                gravity = Gravity.BOTTOM
            }
        }
    }
}
