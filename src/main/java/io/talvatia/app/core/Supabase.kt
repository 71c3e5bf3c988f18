package io.talvatia.app.core

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.annotations.SupabaseInternal
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.createSupabaseClient

/** Placeholders: no real project is named here; `talvatia.api` redirects the client. */
private const val SUPABASE_URL = "https://auth.talvatia.example"
private const val SUPABASE_ANON_KEY = "public-anon-key"

/** The Supabase client with Auth (e-mail OTP sign-in, session storage and refresh). */
val supabase: SupabaseClient by lazy {
    createSupabaseClient(SUPABASE_URL, SUPABASE_ANON_KEY) {
        install(Auth)
        @OptIn(SupabaseInternal::class)
        httpConfig { install(ApiBaseOverride) }
    }
}

/** Builds the client ahead of first use, so session restoring starts at app start. */
fun warmUpSupabase() {
    supabase
}
