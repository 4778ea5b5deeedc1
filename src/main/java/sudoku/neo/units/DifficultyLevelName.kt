package sudoku.neo.units

import android.content.Context
import sudoku.neo.R
import sudoku.neo.enums.DifficultyLevel

/**
 * Display name of a difficulty, given as a DifficultyLevel or as the name stored with a level;
 * the stored "Shared" of a deep-linked level has its own name and an unknown one gives "".
 */
fun Context.getDifficultyLevelName(level: Any): String =
    when (level.toString()) {
        // Compares by toString(), so an enum value and its stored name give the same name.
        // "Shared" must match the stored string exactly.
        DifficultyLevel.Simplest.name -> getString(R.string.difficulty_simplest)
        DifficultyLevel.Easy.name -> getString(R.string.difficulty_easy)
        DifficultyLevel.Medium.name -> getString(R.string.difficulty_medium)
        DifficultyLevel.Hard.name -> getString(R.string.difficulty_hard)
        DifficultyLevel.Pro.name -> getString(R.string.difficulty_pro)
        "Shared" -> getString(R.string.difficulty_shared)
        else -> ""
    }
