package com.jaldalor.cdi;

import com.jaldalor.payment.codec.HexBuffer;

/**
 * Holds the four fields of the protected data (tags read by TemplateFieldHandler); they are
 * secondary data that clear() drops.
 */
class ParsedTemplates {

    final ProtectedDataTemplate owner;
    HexBuffer fieldOne;
    HexBuffer fieldTwo;
    HexBuffer fieldThree;
    HexBuffer fieldFour;

    ParsedTemplates(ProtectedDataTemplate owner) {
        this.owner = owner;
    }

    /**
     * Wipes and drops the fields.
     */
    void clear() {
        HexBuffer[] fields = {fieldOne, fieldTwo, fieldThree, fieldFour};
        for (HexBuffer field : fields) {
            if (field != null) {
                field.clear();
            }
        }
        fieldOne = null;
        fieldTwo = null;
        fieldThree = null;
        fieldFour = null;
    }
}
