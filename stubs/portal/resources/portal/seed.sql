-- Seed data of the school portal stand-in. Dates are relative to the day it starts.
INSERT INTO School VALUES
    (1, 'PAB01', 'Pabulam Public School', '/Logo/pab01.png', '', DATEADD('YEAR', 1, CURRENT_DATE)),
    (2, 'OLD01', 'Old Town School', '', '', DATEADD('DAY', -1, CURRENT_DATE));
INSERT INTO Standard VALUES (1, 1, 'Std 5'), (2, 1, 'Std 6'), (3, 2, 'Std 1');
INSERT INTO Division VALUES (1, 1, 'A'), (2, 1, 'B'), (3, 2, 'A'), (4, 3, 'A');
INSERT INTO Teacher VALUES
    (1, 1, 'Asha Mehta', 'teacher1', 'pass123'),
    (2, 2, 'Old Teacher', 'oldteacher', 'pass123'),
    (3, 1, 'Vikram Rao', 'teacher2', 'pass123');
INSERT INTO Student (StudentId, SchoolId, StandardId, DivisionId, RollNo, UserName, Password, StudentName,
                     StudentNameGuj, FatherName, Address, Height, Weight, Ocupation, BloodGroup, BirthDate, Gender, ImagePath) VALUES
    (1, 1, 1, 1, 1, 'student1', 'pass123', 'Ravi Patel', 'Ravi', 'Mahesh Patel', '12 Lake Road', '140', '35',
     'Business', 'B+', '2015-04-12', 'Male', ''),
    (2, 1, 1, 1, 2, 'student2', 'pass123', 'Meera Shah', 'Meera', 'Nitin Shah', '4 Hill Street', '138', '32',
     'Service', 'O+', '2015-08-30', 'Female', ''),
    (3, 2, 3, 4, 1, 'oldstudent', 'pass123', 'Old Student', '', '', '', '', '', '', '', '', '', ''),
    (4, 1, 1, 1, 3, 'student3', 'pass123', 'Karan Joshi', 'Karan', 'Suresh Joshi', '7 Park Lane', '142', '36',
     'Job', 'A+', '2015-01-20', 'Male', '');
-- Student 1: every day of the last 90, absent on every fifth one from yesterday on.
INSERT INTO Attendance SELECT 1, DATEADD('DAY', -X, CURRENT_DATE), CASE WHEN MOD(X, 5) = 1 THEN 0 ELSE 1 END, 1
    FROM SYSTEM_RANGE(1, 90);
INSERT INTO Subject VALUES (1, 1, 'Mathematics'), (2, 1, 'Science'), (3, 1, 'English'), (4, 2, 'History');
INSERT INTO Result VALUES
    (1, 1, DATEADD('DAY', -60, CURRENT_DATE), 40, 100),
    (1, 1, DATEADD('DAY', -30, CURRENT_DATE), 62.5, 100),
    (1, 1, DATEADD('DAY', -5, CURRENT_DATE), 88, 100),
    (1, 2, DATEADD('DAY', -20, CURRENT_DATE), 18, 25),
    (2, 1, DATEADD('DAY', -30, CURRENT_DATE), 71, 100);
INSERT INTO Slot VALUES (1, 1, '08:00 - 08:45'), (2, 1, '08:50 - 09:35'), (3, 1, '09:40 - 10:25');
-- Std 5 A: Mathematics first on weekdays, Science or English second, Asha Mehta (1) and Vikram Rao (3).
INSERT INTO TimeTable SELECT 1, DayName, 1, 1, 1 FROM (VALUES 'Monday', 'Tuesday', 'Wednesday', 'Thursday', 'Friday') d(DayName);
INSERT INTO TimeTable SELECT 2, DayName, 1, 1, 2 FROM (VALUES 'Monday', 'Wednesday', 'Friday') d(DayName);
INSERT INTO TimeTable SELECT 2, DayName, 1, 3, 3 FROM (VALUES 'Tuesday', 'Thursday', 'Saturday') d(DayName);
INSERT INTO TimeTable VALUES (3, 'Monday', 2, 1, 1), (3, 'Tuesday', 3, 1, 4);
-- This week's Mathematics lessons, Monday to Friday; Monday's has files and shares them.
INSERT INTO LessonPlanning (LessonDate, SlotId, DivisionId, TeacherId, SubjectId, ChapterName, ParticularName,
                            UnitPlanningName, File1, File2, IsFilesShared)
    SELECT DATEADD('DAY', X - ISO_DAY_OF_WEEK(CURRENT_DATE), CURRENT_DATE), 1, 1, 1, 1, 'Fractions',
           'Lesson ' || X, 'Unit 2: Numbers', CASE WHEN X = 1 THEN '/Files/fractions.pdf' ELSE '' END,
           CASE WHEN X = 1 THEN '/Files/worksheet 1.docx' ELSE '' END, CASE WHEN X = 1 THEN 1 ELSE 0 END
    FROM SYSTEM_RANGE(1, 5);
-- Wednesday's Science lesson, files not shared.
INSERT INTO LessonPlanning (LessonDate, SlotId, DivisionId, TeacherId, SubjectId, ChapterName, ParticularName,
                            UnitPlanningName, File1)
    VALUES (DATEADD('DAY', 3 - ISO_DAY_OF_WEEK(CURRENT_DATE), CURRENT_DATE), 2, 1, 1, 2, 'Plants', 'Leaves',
            'Unit 1: Living things', '/Files/leaves.pdf');
-- Monday's Mathematics class: class work and home work in both the day view and the older one.
INSERT INTO Work (SlotId, WorkDate, WorkType, DivisionId, TeacherId, Notes, A1) VALUES
    (1, DATEADD('DAY', 1 - ISO_DAY_OF_WEEK(CURRENT_DATE), CURRENT_DATE), 'Class', 1, 1, 'Exercise 2.1 in class',
     '/Uploads/exercise 2.1.pdf'),
    (1, DATEADD('DAY', 1 - ISO_DAY_OF_WEEK(CURRENT_DATE), CURRENT_DATE), 'Home', 1, 1, 'Finish exercise 2.2', '');
UPDATE LessonPlanning SET CWNotes = 'Fractions on the board', CW1 = '/Uploads/board.jpg',
    HWNotes = 'Page 14, questions 1 to 5' WHERE LessonPlanningId = 1;
INSERT INTO Message (StudentId, SType, SID, ChatMessage, Attachment, PostDate) VALUES
    (1, 0, 1, 'Please bring your maths notebook tomorrow.', '', DATEADD('HOUR', -26, CURRENT_TIMESTAMP)),
    (1, 1, 1, 'Yes, madam.', '', DATEADD('HOUR', -25, CURRENT_TIMESTAMP)),
    (1, 0, 1, 'Here is the practice sheet.', '/Uploads/practice sheet.pdf', DATEADD('HOUR', -2, CURRENT_TIMESTAMP));
INSERT INTO Notice (SchoolId, ForTeachers, ForStudents, NoticeHeader, Notice, CoverImage, Attechment, PostDate, NoticeDate) VALUES
    (1, 1, 1, 'Annual sports day',
     'The annual sports day will be held on the school ground. Students report at 8 am in their house colours; parents are welcome from 10 am.',
     '', '', DATEADD('DAY', -1, CURRENT_TIMESTAMP), CURRENT_DATE),
    (1, 0, 1, 'Science fair', 'Bring your models to the hall.', '/Notice/science fair.jpg', '',
     DATEADD('DAY', -3, CURRENT_TIMESTAMP), DATEADD('DAY', -2, CURRENT_DATE)),
    (1, 0, 1, 'Fee receipt', 'The fee receipt for this term is attached.', '', '/Notice/fee receipt.pdf',
     DATEADD('DAY', -6, CURRENT_TIMESTAMP), DATEADD('DAY', -5, CURRENT_DATE)),
    (1, 1, 0, 'Staff meeting', 'All teachers meet in the staff room after school on Friday.', '', '',
     DATEADD('DAY', -2, CURRENT_TIMESTAMP), DATEADD('DAY', -1, CURRENT_DATE)),
    (2, 1, 1, 'Old Town notice', 'For another school.', '', '', CURRENT_TIMESTAMP, CURRENT_DATE);
INSERT INTO Circular (SchoolId, TeacherId, NoticeHeader, Notice, CoverImage, Attechment, PostDate, NoticeDate) VALUES
    (1, NULL, 'Exam duty', 'The exam duty chart for the term is attached; please check your rooms and report any clash to the office.',
     '/Circular/duty.jpg', '/Circular/duty chart.pdf', DATEADD('DAY', -1, CURRENT_TIMESTAMP), CURRENT_DATE),
    (1, 1, 'Mathematics syllabus', 'The revised syllabus starts next month.', '', '',
     DATEADD('DAY', -4, CURRENT_TIMESTAMP), DATEADD('DAY', -3, CURRENT_DATE)),
    (1, 3, 'English workshop', 'For the English teachers.', '', '', DATEADD('DAY', -4, CURRENT_TIMESTAMP),
     DATEADD('DAY', -3, CURRENT_DATE));
