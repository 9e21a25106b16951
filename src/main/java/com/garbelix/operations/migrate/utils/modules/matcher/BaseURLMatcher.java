package com.garbelix.operations.migrate.utils.modules.matcher;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.modules.matcher.domain.IURLDomain;
import com.garbelix.operations.migrate.utils.modules.matcher.query.EmptyQuery;
import com.garbelix.operations.migrate.utils.modules.matcher.query.IURLQuery;
import com.garbelix.operations.migrate.utils.modules.matcher.scheme.IURLScheme;
import com.garbelix.operations.migrate.utils.modules.matcher.service.IURLService;

import java.util.Locale;

public abstract class BaseURLMatcher implements IURLMatcher {

    private static final String TAG = "BaseURLMatcher";

    @Override
    public String URL() {
        IURLScheme parameterScheme = scheme();
        IURLService parameterService = service();
        IURLDomain parameterDomain = domain();
        IURLQuery parameterQuery = query();
        String queryString = parameterQuery.query();

        // Locale.US keeps the formatting independent of the device locale.
        StringBuilder stringBuilder = new StringBuilder(String
                .format(Locale.US, "%s://%s.%s", parameterScheme.scheme(), parameterService.service(), parameterDomain.domain()));
        if (!TextUtils.isEmpty(queryString)) {
            if (!queryString.startsWith("/"))
                stringBuilder.append("/");
            stringBuilder.append(queryString);
        }
        Log.d(TAG,"url:" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    public abstract IURLDomain domain();

    public IURLQuery query() {
        return new EmptyQuery();
    }

    public abstract IURLScheme scheme();

    public abstract IURLService service();
}
