package SymeRia;

import java.util.ArrayList;
import java.util.List;

/**
 * INSERT INTO t (c, ..) VALUES (v, ..), UPDATE t SET c = v, .. [WHERE ..] or DELETE FROM t [WHERE ..].
 */
public class WriteStatement extends SqlNode {
    final StatementType type;
    final String table;
    final List<String> columns = new ArrayList<>();
    final List<Operand> values = new ArrayList<>();
    SearchCondition condition;

    public WriteStatement(StatementType type, String table) {
        this.type = type;
        this.table = table;
    }

    @Override
    public SearchCondition getCondition() {
        return condition;
    }
}
