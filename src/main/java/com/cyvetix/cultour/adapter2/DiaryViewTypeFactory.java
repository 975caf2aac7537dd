/*
 * Declares one view type lookup per diary model class, chosen by overload.
 */
package com.cyvetix.cultour.adapter2;

import com.cyvetix.cultour.model.DayFooter;
import com.cyvetix.cultour.model.DayHeader;
import com.cyvetix.cultour.model.TravelNoteContent;

public interface DiaryViewTypeFactory {
    int getViewType(DayHeader dayHeader);
    int getViewType(TravelNoteContent travelNoteContent);

    int getViewType(DayFooter dayFooter);
}
