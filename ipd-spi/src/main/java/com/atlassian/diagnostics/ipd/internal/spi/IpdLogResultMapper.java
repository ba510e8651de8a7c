package com.atlassian.diagnostics.ipd.internal.spi;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Maps instrument queries to IPD query results.
 */
@ParametersAreNonnullByDefault
public interface IpdLogResultMapper {

    /**
     * Map queries to the IPD-based metric names.
     *
     * @param queries log metric queries
     * @return query results mapped to the IPD-based metric names
     */
    @Nonnull
    List<IpdQueryResult> map(List<InstrumentQuery> queries);

}
