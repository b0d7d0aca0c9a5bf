/*
 * Static helpers that read a string from the custom-parameter bundle and write it into the
 * server-parameter bundle, with one overload pair for initialization parameters and one for
 * response parameters; both pairs behave the same way.
 */
package com.applovin.mediation.adapters;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;

public class MintegralUtils
{
    @Nullable
    public static String getCustomParameter(@NonNull final MaxAdapterInitializationParameters parameters,
                                            @NonNull final String key)
    {
        final Bundle customParameters = parameters.getCustomParameters();
        // A missing custom bundle yields null, as does a key that is absent or holds no string.
        if ( customParameters == null ) return null;
        return customParameters.getString( key );
    }

    public static void putServerParameters(@NonNull final MaxAdapterInitializationParameters parameters,
                                           @NonNull final String key,
                                           final String value)
    {
        // Null or empty values are skipped, so callers can pass a lookup result straight through
        // without clearing an existing server value.
        if ( TextUtils.isEmpty( value ) ) return;

        final Bundle serverParameters = parameters.getServerParameters();
        if ( serverParameters == null ) return;

        // An existing entry under the same key is replaced.
        serverParameters.putString( key, value );
    }

    @Nullable
    public static String getCustomParameter(@NonNull final MaxAdapterResponseParameters parameters,
                                            @NonNull final String key)
    {
        final Bundle customParameters = parameters.getCustomParameters();
        if ( customParameters == null ) return null;

        return customParameters.getString( key );
    }

    public static void putServerParameters(@NonNull final MaxAdapterResponseParameters parameters,
                                           @NonNull final String key,
                                           final String value)
    {
        if ( TextUtils.isEmpty( value ) ) return;

        final Bundle serverParameters = parameters.getServerParameters();
        // With no server bundle the value is dropped and nothing reports it.
        if ( serverParameters == null ) return;

        serverParameters.putString( key, value );
    }
}
