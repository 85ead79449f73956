package com.quasatro.participant.util

/**
 * Constants used across the codebase.
 */
const val BASE_PATH = "/"
/**
 * Global BASE_URL used to load the web app.
 */
const val BASE_URL = "https://survey.example"
/**
 * History page url.
 */
const val HISTORY_URL = "$BASE_URL/response_history"
/**
 * Home page url.
 */
const val HOME_URL = "$BASE_URL/home"
/**
 * Registration page url.
 */
const val REGISTRATIONS_URL = "$BASE_URL/registrations"
/**
 * Settings page url.
 */
const val SETTINGS_URL = "$BASE_URL/settings"
