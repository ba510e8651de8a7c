// Stand-in script of the diagnostics pages: dropdowns, the custom range with its calendars, and the alert table.
function show(element, shown) {
    element.style.display = shown ? '' : 'none';
}

function shown(element) {
    return element.style.display !== 'none';
}

function pad(number) {
    return (number < 10 ? '0' : '') + number;
}

function calendar(id) {
    return '<aui-inline-dialog id="' + id + '" style="display: none"><a href="#" class="ui-datepicker-prev">Prev</a> '
        + '<span class="ui-datepicker-title"></span> <a href="#" class="ui-datepicker-next">Next</a>'
        + '<div class="ui-datepicker-days"></div></aui-inline-dialog>';
}

document.querySelector('.interval-filter').innerHTML = '<button data-id="day">Day</button> '
    + '<button data-id="week">Week</button> <button data-id="month">Month</button> '
    + '<button aria-controls="custom-range-dropdown">Custom</button>'
    + '<div id="custom-range-dropdown" style="display: none">From <input id="dateFrom" data-aui-dp-uuid="date-from-picker"> '
    + 'to <input id="dateTo" data-aui-dp-uuid="date-to-picker"> <button id="clear">Clear</button> '
    + '<button id="close">Close</button></div>' + calendar('date-from-picker') + calendar('date-to-picker');

var filters = {};

// The page sets ROWS (cells and more) and lastCell(row), the element of a row's last cell. The rows
// are drawn into a new table body, which then takes the old one's place at once.
function render() {
    var table = document.querySelector('.diagnostics-alert-table');
    var body = document.createElement('tbody');
    ROWS.filter(function (row) {
        return Object.keys(filters).every(function (column) {
            return filters[column] === 'All' || row.cells[column] === filters[column];
        });
    }).forEach(function (row) {
        var tr = document.createElement('tr');
        row.cells.concat([lastCell(row)]).forEach(function (content) {
            var td = document.createElement('td');
            td.append(content);
            tr.appendChild(td);
        });
        body.appendChild(tr);
    });
    table.replaceChild(body, table.tBodies[0]);
    show(document.querySelector('.empty-banner-content'), body.rows.length === 0);
}

// A button opens and closes the element that its aria-controls names.
document.querySelectorAll('button[aria-controls]').forEach(function (trigger) {
    trigger.addEventListener('click', function () {
        var target = document.getElementById(trigger.getAttribute('aria-controls'));
        show(target, !shown(target));
    });
});

// An option of a filter dropdown filters its column of the table and closes the dropdown.
document.querySelectorAll('.filter-dropdown a').forEach(function (option) {
    option.addEventListener('click', function (event) {
        event.preventDefault();
        var dropdown = option.parentNode;
        filters[dropdown.getAttribute('data-column')] = option.textContent;
        document.getElementById(dropdown.id + '-trigger').textContent = dropdown.title + ': ' + option.textContent;
        show(dropdown, false);
        render();
    });
});

// A date field opens its calendar, the inline dialog whose id is the field's data-aui-dp-uuid.
document.querySelectorAll('input[data-aui-dp-uuid]').forEach(function (field) {
    var calendar = document.getElementById(field.getAttribute('data-aui-dp-uuid'));
    var month = new Date();
    month.setDate(1);

    function draw() {
        calendar.querySelector('.ui-datepicker-title').textContent = month.getFullYear() + '-' + pad(month.getMonth() + 1);
        var days = calendar.querySelector('.ui-datepicker-days');
        days.innerHTML = '';
        var last = new Date(month.getFullYear(), month.getMonth() + 1, 0).getDate();
        for (var day = 1; day <= last; day++) {
            var link = document.createElement('a');
            link.href = '#';
            link.textContent = day;
            link.addEventListener('click', pick.bind(null, day));
            days.append(link, ' ');
        }
    }

    function pick(day, event) {
        event.preventDefault();
        field.value = calendar.querySelector('.ui-datepicker-title').textContent + '-' + pad(day);
        show(calendar, false);
    }

    function turn(months, event) {
        event.preventDefault();
        month.setMonth(month.getMonth() + months);
        draw();
    }

    calendar.querySelector('.ui-datepicker-next').addEventListener('click', turn.bind(null, 1));
    calendar.querySelector('.ui-datepicker-prev').addEventListener('click', turn.bind(null, -1));
    field.addEventListener('click', function () {
        document.querySelectorAll('aui-inline-dialog').forEach(function (other) {
            show(other, other === calendar);
        });
    });
    draw();
});

document.getElementById('clear').addEventListener('click', function () {
    document.getElementById('dateFrom').value = '';
    document.getElementById('dateTo').value = '';
});

document.getElementById('close').addEventListener('click', function () {
    document.querySelectorAll('#custom-range-dropdown, aui-inline-dialog').forEach(function (element) {
        show(element, false);
    });
});

// The alerts "load" a moment after the page: the loading banner goes, then the rows show.
setTimeout(function () {
    document.querySelector('.loading-banner-content').remove();
    setTimeout(render, 300);
}, 300);
