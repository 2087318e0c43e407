package com._1c.dmf.migrator;

import com._1c.dmf.model.ControlStaticInfo;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Объект, содержащий результаты, полученные во время выполнения операции "Контроль" {@link IMigrator#executeMigration}
 */
public class ControlResult {
    /**
     * Статическая информация о контроле
     */
    private final ControlStaticInfo staticInfo;
    /**
     * Данные, полученные в ходе контроля
     */
    private final ImmutableList<ImmutableList<Object>> data;

    /**
     * Создать результат контроля
     *
     * @param staticInfo - статическая информация о контроле
     * @param data       - данные, полученные в ходе контроля
     * @return Объект, содержащий результат операции "Контроль" {@link IMigrator#executeMigration}
     */
    public static ControlResult controlResult(final ControlStaticInfo staticInfo,
                                              final ImmutableList<ImmutableList<Object>> data) {
        // The factory only delegates; the null checks are in the private constructor.
        return new ControlResult(staticInfo, data);
    }

    /**
     * Constructor of {@code ControlResult}
     *
     * @param staticInfo - статическая информация о контроле
     * @param data       - данные, полученные в ходе контроля
     */
    private ControlResult(final ControlStaticInfo staticInfo, final ImmutableList<ImmutableList<Object>> data) {
        // Both fields are checked here, so the getters never return null.
        Preconditions.checkNotNull(staticInfo, "staticInfo must not be null");
        Preconditions.checkNotNull(data, "data must not be null");

        this.staticInfo = staticInfo;
        // data is stored as passed; being an ImmutableList, it cannot be changed through the
        // getter's return value.
        this.data = data;
    }

    /**
     * Получить статическую информацию о контроле
     *
     * @return статическая информация о контроле
     */
    public ControlStaticInfo getStaticInfo() {
        return staticInfo;
    }

    /**
     * Получить данные, полученные операцией "Контроль" {@link IMigrator#executeMigration}
     *
     * @return данные, полученные операцией "Контроль" {@link IMigrator#executeMigration}
     */
    public ImmutableList<ImmutableList<Object>> getData() {
        // Each inner list is one row of the control output; an empty outer list means the control
        // returned no data.
        return data;
    }
}
