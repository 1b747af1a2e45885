// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
	private final R value;
	private final String error;

	private DataResult(R value, String error) {
		this.value = value;
		this.error = error;
	}

	public static <R> DataResult<R> success(R value) { return new DataResult<>(value, null); }

	/**
	 * The supplier is called at once and no partial result is kept, while DataFixerUpper keeps the
	 * supplier and builds the message only when asked.
	 */
	public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }

	public boolean isSuccess() { return error == null; }

	public boolean isError() { return error != null; }

	public Optional<R> result() { return Optional.ofNullable(isSuccess() ? value : null); }

	public Optional<String> errorMessage() { return Optional.ofNullable(error); }

	public R getOrThrow() {
		if (error != null) throw new IllegalStateException(error);
		return value;
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return error != null ? new DataResult<>(null, error) : success(f.apply(value)); }

	@SuppressWarnings("unchecked")
	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return error != null ? new DataResult<>(null, error) : f.apply(value); }

	@Override public String toString() { return error != null ? "DataResult.Error[" + error + "]" : "DataResult.Success[" + value + "]"; }
}
