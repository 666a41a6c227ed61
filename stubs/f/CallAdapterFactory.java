package f;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/** Lets a Retrofit API interface return the b_2 stand-in in place of retrofit2.Call. */
public final class CallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != b_2.class) {
            return null;
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, b_2<Object>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public b_2<Object> adapt(Call<Object> call) {
                return new b_2<>(call);
            }
        };
    }
}
